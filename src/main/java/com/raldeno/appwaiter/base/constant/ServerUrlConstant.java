/*
 * Maps each endpoint of the waiter-side server API to a path relative to the server root, plus a
 * human-readable description. Callers pick a constant and call getMethod, which prepends the root
 * stored in BASEROOT to the constant's own path to form the full request URL. The root comes from
 * RaldenoConfig.BASEROOT when the enum is initialised, so every URL built here reflects that one
 * setting. Paths ending in '?' are ready for a query string to be appended; the others return a
 * bare endpoint.
 */
package com.raldeno.appwaiter.base.constant;

import com.raldeno.appwaiter.base.config.RaldenoConfig;

/**
 * Each constant passes (relative path, description) to the constructor; the path is stored without
 * the root, which is added only when getMethod is called.
 */
public enum ServerUrlConstant {
    // 服务的根路径
    BASEROOT(RaldenoConfig.BASEROOT, "服务的根路径"),

    /**
     * No trailing '?', so getMethod returns exactly the root followed by version/selectVersion.do,
     * with nothing left open for parameters.
     */
    VERSION_SELECTVERSION("version/selectVersion.do", "检索系统版本号"),

    /**
     * Description is empty, so getMethodDescription returns "" for this constant; the same holds
     * for the other entries given "" as their second argument.
     */
    AREA_SELECTAREABYNAME("area/queryAreaIdByName.do?", ""),
	
	// 登录注册
	LG_LOGIN("waiter/login.do?", ""), LG_REGEDIT("waiter/regedit.do?", "导游注册接口"), LG_CODE(
			"waiter/fetchRegCode.do?", "获取导游注册验证码"), LG_FORGETPWD_CODE("waiter/fetchCode.do?",
					"获取验证码接口，不验证手机号是否注册"), LG_FORGETPWD("waiter/updatePwd.do?",
							"忘记密码（修改密码）功能"), LG_ABOUT("aboutus/selectAbout.do?", "注册声明、关于我们，请求该路径会打开一个网页"),

	/**
	 * Path ends in '?', so a caller can append "key=value" pairs directly to the string getMethod
	 * returns without adding a separator.
	 */
	CLIENT_UPDATEPASS("waiter/updatePass.do?", "修改导游密码"),

	// 收入的提现
	ACCOUNT_SELECTACCOUNT("account/selectAccount.do?", "导游检索我的收入"),

	// 收入的提现
	ACCOUNT_DRAWCASH("account/drawCash.do?", "导游提交提现申请"),

	// 收入的提现
	ACCOUNT_UPDATEACCOUNT("account/updateAccount.do?", "导游更改支付宝账户"), ACCOUNT_SELECTFLOW(
			"account/selectFlow.do?", "导游更改支付宝账户"),

	// 客户的列表

	// 管理我的客户 CUSTOMER_SELECTCUSTOMER、CLIENT_SELECTINFO、CUSTOMER_INSERTCUSTOMER
	// CUSTOMER_DELETECUSTOMER、CUSTOMER_SELECTMEMO、CUSTOMER_INSERTMEMO
	// 检索导游的所有客户
	CUSTOMER_SELECTCUSTOMER("customer/selectCustomer.do?", "导游端检索我的客户列表"),
	// 检索用户信息，CLIENT_SELECTINFO
	CLIENT_SELECTINFO("client/selectInfo.do?", "导游端查看用户详细信息"),
	// 添加客户，CUSTOMER_INSERTCUSTOMER
	CUSTOMER_INSERTCUSTOMER("customer/insertCustomer.do?", "导游添加客户"),
	// 删除客户
	CUSTOMER_DELETECUSTOMER("customer/deleteCustomer.do?", "导游端删除客户"),
	// 获得对客户的备注
	CUSTOMER_SELECTMEMO("customer/selectMemo.do?", "导游获取对客户的备注"),
	// 添加客户备注
	CUSTOMER_INSERTMEMO("customer/insertMemo.do?", "导游添加客户备注"),
	
	// 场景：导游和用户的聊天窗口，检索用户的计划：路线、线路选择
	// SELECTTRAVEL、SELECTSPECIALAREA、INITJOURNEY、SELECTJOURNEY
	// 检索用户的旅行计划：主要是用户的日期和城市信息
	TRAVEL_SELECTTRAVEL("travel/selectTravel.do?", "导游聊天窗口检索客户的出行计划"), JOURNEY_INITJOURNEY(
			"journey/initJourney.do?", "制定路线时初始化路线信息"), JOURNEY_SELECTJOURNEY("line/selectJourney.do?", "检索指定的路线"),

	/**
	 * Paths are appended to the root verbatim, so the spelling here, including the final '?', is
	 * exactly what ends up in the request URL.
	 */
	JOURNEY_INITLINE("journey/initLine.do?", "导游路线页面点击加号时请求"),

	// JOURNEY_SELECTLINE JOURNEY_SELECTSPECIALAREA
	// 设计路线时的操作
	// 检索行程详情
	JOURNEY_SELECTLINE("journey/selectLine.do?", "检索行程详情"),
	// 检索指定的行政区划
	JOURNEY_SELECTSPECIALAREA("area/selectSpecialArea.do?", "检索指定的行政区划"),
	// 检索景区列表
	JOURNEY_SELECTMORE("store/selectJourneyMore.do?",
			"检索景区列表，该接口用于1景区，2美食，3餐厅，4酒店，5购物中心，6商品的更多检索"),
	// 保存行程中的项目
	JOURNEY_INSERTITEM("journey/insertItem.do?", "导游保存行程中的项目"),
	// 修改行程中的项目
	JOURNEY_UPDATEITEM("journey/updateItem.do?", "导游修改行程中的项目"),
	// 修改路线JOURNEY_UPDATELINE LINE_DELETELINE
	// 保存路线
	JOURNEY_UPDATELINE("journey/updateLine.do?", "导游保存行程中的项目"),
	// 删除路线
	LINE_DELETELINE("line/deleteLine.do?", "删除行程"),

	// 保存或发布行程JOURNEY_DELETEITEM、JOURNEY_UPDATEJOURNEY、JOURNEY_UPDATESHOWJOURNEY
	// JOURNEY_DELETEITEM 删除路线中的项目
	JOURNEY_DELETEITEM("journey/deleteItem.do?", "删除行程中的项目"),
	// 保存路线，JOURNEY_UPDATEJOURNEY
	JOURNEY_UPDATEJOURNEY("journey/updateJourney.do?", "导游保存或者发布路线接口"),
	
	/**
	 * Shares the journey/ prefix with the neighbouring constants but is a distinct endpoint; only
	 * the text after the root tells constants apart at request time.
	 */
	JOURNEY_UPDATESHOWJOURNEY("journey/updateShowJourney.do?", "导游不通过聊天制定路线时的发布或者保存"),
	// 添加线路
	JOURNEY_ADDJOURNEY("journey/waiterAddLine.do?", "导游添加线路"),
	// 行程展示界面,保存的话
	// 用户行程展示时的修改保存,新的接口
	JOURNEY_UPDATESHOW("journey/updateShow.do?", "展示中的路线的修改和保存调用新的接口"),
	
    // 制定路线时必须的接口
    // 检索指定的行程项目, JOURNEY_SELECTITEM
    JOURNEY_SELECTITEM("journey/selectItem.do?", "制定路线时检索行程项目的详情"),
	
	// 后台记账，费用管理
	// TRAVELSELF_INSERTFEE TRAVELSELF_SELECTFEE
	// 导游保存编辑的费用
	TRAVELSELF_INSERTFEE("travelSelf/insertFee.do?", "导游编辑费用页面"),
	/**
	 * Unlike the other travelSelf entries, this one ends in '?', so the two fee constants differ
	 * in whether the built URL is ready for a query string.
	 */
	TRAVELSELF_SELECTFEE("travelSelf/selectFee.do?", "检索线路费用"),

	// 该接口用于服务的城市和常驻城市
	AREA_SELECTMYAREA("area/selectMyArea.do?", "导游检索我服务的城市"), AREA_INSERTMYCITY(
			"area/insertMyCity.do?", "保存导游服务的城市"),

	/**
	 * No trailing '?' here, unlike the neighbouring area constants, so a query string added to
	 * this URL needs its own separator.
	 */
	AREA_DELETESERVCITY("area/deleteServCity.do", "导游删除服务城市"),

	// 导游新建路线时，选择城市后点击确定按钮调用
	JOURNEY_INITSHOWJOURNEY("journey/initShowJourney.do?",
			"导游新建路线时，选择城市后点击确定按钮调用"),

	// 导游新建路线时，给出的酒店接口
	TRAVELSELF_HOTELS("journey/selectHotel.do", "导游编辑费用页面"),

	// 导游设计路线，保存的接口
	JOURNEY_SAVESERVICE("journey/updateServiceItem.do", "导游保存服务项目接口"),

	// 用于查看详细的线路信息
	LINE_VIEWLINE("line/viewLine.do?", ""),

	// 导游端，我的-汽车认证接口
	AUTOCAR_WAITERCAR("autocar/waitercar.do?", "导游端我的，汽车认证"),

	// 消息列表：SELECTMESSAGE
	// 展示系统消息列表
	MSG_MESSAGE("message/selectMessage.do", "系统消息"),

	// 导游实名认证接口
	WAITER_RENZHENG("waiter/renzheng.do?", "导游端对导游进行实名认证"),

	// 我的接口：SELECTTOUNG，UPDATETOUNG
	// 更新导游可以服务的语言列表
	MINE_UPDATETOUNG("mine/updateToung.do?", "保存导游的服务语言"),
	
	// 服务项目只能检索和保存
	SERVICE_SELECTWAITERSERVICE("service/selectWaiterService.do", "检索导游的服务项目"),

	// 保存导游的服务项目
	SERVICE_UPDATESERVICEITEMS("service/updateServiceItems.do", "保存导游的服务项目"),

	// 提交导游的反馈意见
	ADVICE_INSERTWAITERADVICE("advice/insertWaiterAdvice.do?", "导游提交反馈意见"),
	// 夙愿单大厅
	JOURNEY_SDDT("travel/waiterQueryTravelList.do?", "收单大厅"),
	// 夙愿单报价
	JOURNEY_DYBJ("journey/waiterOfferTravel.do?", "导游报价"),
	// 派单路线详情JOURNEY_XLXQ
	JOURNEY_XLXQ("journey/queryJourneyLine.do?", "线路详情"),
	// 路线删除JOURNEY_XLSC
	JOURNEY_XLSC("journey/waiterDelLine.do?", "线路删除"),
	// 我的订单JOURNEY_WDDD
	JOURNEY_WDDD("waiter/queryMyOrderInfo.do?", "订单管理"),
	// 线路查询
	JOURNEY_XLCX("journey/waiterQueryLineTemplate.do?", "线路查询"),
	// 订单全部
	JOURNEY_SELECTALLJOURNEY("journey/selectAllJourney.do?", "导游订单全部"),
	// JOURNEY_SELECTASKJOURNEY
	// 订单咨询,即待确定
	TRAVEL_SELECTASKJOURNEY("journey/selectAskJourney.do?", "导游检索咨询中的订单"),
	// 订单进行中
	TRAVEL_SELECTWAITERLINE("travel/selectWaiterLine.do?", "检索导游进行中的订单"),
	// 订单待评价
	JOURNEY_SELECTSHOWJOURNEY("journey/selectShowJourney.do?", "检索导游展示中的行程"),
	// 订单删除
	TRAVEL_DELETEWAITERORDER("travel/deleteWaiterOrder.do?", "删除导游的订单"),
	
	//我的线路
	JOURNEY_MYXL("journey/queryMyLineList.do?", "我的线路"),
	
	/**
	 * Same path as JOURNEY_SELECTJOURNEY apart from the trailing '?', so both constants reach the
	 * same endpoint and differ only in whether the returned URL ends with '?'.
	 */
	LINE_SELECTJOURNEY("line/selectJourney.do", "检索指定的路线"),
	
	// 主页的检索接口
	// 首页的信息，主页只提供常驻城市
	MAIN_HOME("index/selectData.do?", ""),

	// 根据经纬度检索所在的省份和城市
	AREA_SELECTBYLOCAL("area/selectByLocal.do?", "根据经纬度检索默认省份"),

	// 根据经纬度检索所在的省份和城市
	AREA_SELECTAREA("area/selectArea.do?", ""),

	// 主页城市选择，根据type不同，查询不同的数据，并且若主页有draftJourney字段，则当前有草稿箱
	LINE_SELECTDATA("line/selectData.do?", ""),

	// 查询热点城市
	HOTCITY_SELECTDATA("hotCity/selectData.do?", ""),

	// 导游列表 ,带性别判断
	WAITER_SELECT("waiter/select.do?", "获取导游列表"),

	// 获取导游列表 ,带性别判断
	WAITER_SELECTWAITER("waiter/selectWaiter.do?", "获取导游信息详情"),

	// 导游的价格时间参数 ,带性别判断
	WAITER_SELECTWORK("waiter/selectWork.do?", "获取导游信息详情"),

	// 导游的历史订单列表，如果区分性别
	WAITER_SELECTORDER("waiter/selectOrder.do?", "检索导游历史订单"),

	// 导游关注列表
	// 字段：item 选项
	// 导游关注导游
	WAITER_INSERTKEEP("waiter/insertKeep.do?", "导游关注导游"),

	// 路线查询列表 ,带性别判断
	LINE_SELECT("line/select.do?", "根据条件检索路线列表"),

	// 路线查询列表 ,带性别判断
	STORE_SELECTDATA("store/selectDetail.do?", "检索商品景区等"),

	// 路线查询列表 ,带性别判断
	LINE_SELECLINE("line/selectLine.do?", "路线详情"), STORE_SELECTMORE(
			"store/selectMore.do?", "检索景区列表，该接口用于1景区，2美食，3餐厅，4酒店，5购物中心，6商品的更多检索"),

	// 客户路线排序规则
	STORE_SELECTORDERBY("store/selectOrderBy.do?", "检索排序规则"),

	// 客户路线排序规则
	TRAVEL_INSERTPLAN("travel/insertPlan.do?", "检索排序规则"),

	// 预定的酒店
	RESERVE_HOTEL("journey/insertHotel.do", "检索排序规则"),

	// 编辑导游个人信息的接口
	// 场景：我的界面的，编辑个人信息按钮
	CLIENT_UPDATECLIENT("waiter/update.do?", "我的中编辑个人信息页面"),

	// 我的界面的接口
	MINE_SELECTLANGUAGE("mine/selectToung.do?", "检索语言列表"),

	// 导游不可编辑项目
	SERVICE_SELECTSERVICE("service/selectServiceItem.do?", "检索导游的服务项目"),

	// 用户的导游关注列表
	// CLIENT_SELECTWAITERS
	// 导游关注列表
	CLIENT_SELECTWAITERS("client/selectWaiters.do?", "检索我关注的导游"),

	// 我关注的目的地列表
	CLIENT_SELECTKEEPAREA("client/selectKeepArea.do?", "我关注的目的地列表"),

	// 我关注的目的地
	CLIENT_INSERTKEEPAREA("client/insertKeepArea.do?", "添加我关注的目的地"),

	// 我关注的目的地
	CLIENT_DELETEKEEPAREA("client/deleteKeepArea.do?", "删除我关注的目的地"),

	// 导游取消用户的关注，正式用这个
	CLIENT_ELETEKEEPWAITER("client/deleteKeepWaiter.do?", "删除我关注的导游"),

	// 提交导游的认证信息
	// CLIENT_INSERTAUTH
	CLIENT_INSERTAUTH("client/insertAuth.do?", "提交导游的认证信息"),

	// 导游的认证信息
	WAITER_DYRENZHENG("waiter/dyrenzheng.do?", "导游端我的，导游资格认证"),

	// 提交导游的反馈意见
	CLIENT_INSERTADVICE("advice/insertAdvice.do?", "导游提交反馈意见"),
	
	//支付宝支付异步回掉
	ALIPAY_NOTIFY("client/alipayNotify.do", "支付宝支付异步回掉"),
	
	// 微信支付获取充值key
	WXPAY_GETRECHARGE("wxPay/getRechargeKey.do", "微信支付预订单"),
	
	// 导游的订单列表
	TOURISM_ORDER("client/selectOrder.do", "旅游订单"),
	// 导游的草稿箱
	TOURISM_MYDRAFT("/mydraft/drafts.do", "旅游订单"),
	
	/**
	 * Both this constant and CLIENT_SELECTORDER-based TOURISM_ORDER live under client/ and have no
	 * trailing '?', so their URLs end at .do.
	 */
	TOURISM_FOOT("client/selectTravel.do", "我的足迹"),
	
	/**
	 * The leading slash is kept, because getMethod inserts no separator; the URL is whatever the
	 * root ends with, followed by "/waiter/comment.do".
	 */
	TOURISM_COMMENT("/waiter/comment.do", "对我的评价"),
	
	//导游端，对导游分享路线，点击发布时，接口请求
	TOURISM_PUBLISH("customer/sendShare.do", "分享路线"),
	
	//导游端，对导游分享路线，点击发布时，接口请求
	TOURISM_REPORT("customer/waiterInformClient.do", "分享路线"),
	
	//导游端，删除订单
	TOURISM_DELETE("travel/deleteWaiterOrder.do", "删除订单"),
	
	//删除草稿箱的路线接口
	DELETE_JOURNEY("line/deleteJourney.do", "删除草稿箱"),
	
	//删除草稿箱的路线接口
	DELETE_ENJOY("travelSelf/deleteEnjoy.do", "删除订单"),
	
	// 导游或者用户检索消息详情
	MSG_SELECTMSGINFO("message/selectMsgInfo.do?", "导游或者用户检索消息详情接口"),
	
	// 导游或者用户删除消息
	MSG_DELETEMESSAGE("message/deleteMessage.do", "导游或者用户删除消息"),
	
	/**
	 * Bare path with no '?', so getMethod yields the root followed by waiter/updateOpen.do.
	 */
	WAITER_UPDATEOPEN("waiter/updateOpen.do", "导游打开导游端时，更新导游的更新时间"),
	
	//用于统计未读消息的数量
	MESSAGE_SELECTUNREAD("message/selectUnread.do?", "用于统计未读消息的数量"),
	
	//用于获取用户信息
	WAITER_SELECTBYPHONE("waiter/selectByPhone.do?", "获取用户信息"),
	
	
    // 附近分类
    INDEX_CATEGORY("index/category.do", "附近分类接口"),
    // 附近数据集
    DATA_LISTDATA("data/listData.do", "获取附近数据集"),
	// 拼房列表
    PUB_LISTHOUSE("pub/listHouse.do", "拼房列表"),
	// 发布拼房信息列表
    PUB_PUBLISHHOUSE("pub/publishHouse.do", "发布拼房接口"),
	// 行程单列表
    PUB_LISTROUTE("pub/listRoute.do", "行程单列表接口"),
	// 发布行程单列表
    PUB_PUBLISHROUTE("pub/publishRoute.do", "发布行程单接口"),
	// 关闭行程信息
    PUB_CLOSEROUTE("pub/closeRoute.do", "关闭行程信息"),
	// 关闭拼房信息
    PUB_CLOSEHOUSE("pub/closeHouse.do", "关闭拼房信息"),
    //邀请佣金
    queryInviteAllAmount("waiter/queryInviteAllAmount.do", "邀请佣金"),
    //邀请导游数量
    queryInviteList("waiter/queryInviteList.do", "邀请数量"),
    //获取地址
    PUB_GETADDRESS("pub/getAddress.do", "获取地址"),
    /**
     * The lone semicolon closes the constant list; because it sits on its own line, the last
     * constant keeps a trailing comma and another constant can be added above it without editing
     * that line.
     */
    ;

    /**
     * One builder per constant, shared by every caller of that constant. Each getMethod call
     * replaces it with a new builder, so nothing carries over between calls, but after a call the
     * field still holds the last URL built.
     */
    StringBuilder sb;

    // 请求方法
    private String method;
    // 接口说明
    private String methodDescription;

    /**
     * Stores both values exactly as given, with no checks; an empty description is kept and later
     * returned as "".
     */
    ServerUrlConstant(String method, String methodDescription) {
        this.method = method;
        this.methodDescription = methodDescription;
    }

    /**
     * Builds the full URL by reading BASEROOT's raw method field rather than calling
     * BASEROOT.getMethod, which would call itself. For example, LG_LOGIN yields the root followed
     * by waiter/login.do?, leaving the '?' in place for parameters.
     */
    public String getMethod() {
        // Starts the builder with the root so that this constant's path is appended immediately
        // after it; no slash is added between them.
        sb = new StringBuilder(BASEROOT.method);
        // Appends this constant's relative path; for TOURISM_MYDRAFT the leading '/' of
        // "/mydraft/drafts.do" is carried through unchanged.
        sb.append(method);
        // Returns a fresh String each time, so the caller's URL does not change when a later call
        // replaces sb.
        return sb.toString();
    }

    /**
     * Returns the text passed to the constructor, unchanged. Descriptions are not unique:
     * ACCOUNT_SELECTFLOW repeats ACCOUNT_UPDATEACCOUNT's, for example, so a description cannot
     * identify an endpoint, while getMethod's path can.
     */
    public String getMethodDescription() {
        return methodDescription;
    }
}
