/*
 * Shows the signed-in user's system messages as a paged pull-to-refresh list. onCreateView
 * inflates the layout, findViewById sets up the list view, and initdata builds the adapter over
 * the shared list field, installs the listeners and loads the first page. refreshData posts the
 * receiver id with pageIndex and pageSize. Its handler appends each returned page to list,
 * advances PAGEINDEX only after a full page, and switches the pull modes. A delete goes through
 * refreshDataDelete, which on success empties list, lowers the unread badge if the deleted row was
 * unread, and reloads from page zero.
 */
package com.raldeno.appwaiter.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.appwaiter.CommonWebViewActivity;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.log.RaldenoLogger;
import com.raldeno.appwaiter.base.ui.BaseFragment;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.view.SwipeLayout;
import com.raldeno.appwaiter.main.adapter.BasicAdapter;
import com.raldeno.appwaiter.main.bean.Message;
import com.raldeno.appwaiter.main.bean.MsgSysMessage;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

public class MsgSystemFragment extends BaseFragment {
	/**
	 * Root of the inflated layout; findViewById reads from it, so it is assigned in onCreateView
	 * before findViewById runs.
	 */
	private View viWholeView;
	// 下拉刷新
	private PullToRefreshListView ptfList;
	private ListView refreshableView;

	private MsgSystemAdapter systemAdapter;

	/**
	 * Rows shown by msgSystemAdapter, which holds this same list object, so changes made here
	 * appear after notifyDataSetChanged.
	 */
	private ArrayList<Message> list;
	private ArrayList<Message> listItems;
	private MsgSystemAdapter msgSystemAdapter;
	// 分页
	private int PAGEINDEX = 0;// 默认第一页
	/**
	 * Also the full-page threshold: a reply with fewer rows than this means there is no later page
	 * to pull up for.
	 */
	private int PAGESIZE = 15;// 默认显示每页15条数据
	/** Counts the list requests sent, so that only the reply to the latest one is shown. */
	private int requestCount = 0;
	private boolean isShow;
	/**
	 * Unread badge that the delete handler lowers; its tag holds the current count. It is read
	 * whenever isRead is true, so it has to be set through the setter before such a delete
	 * succeeds.
	 */
	public TextView unread_msg_number;
	private Button btnEdit;
	/**
	 * Set by a row's delete button before the request, so the delete handler knows whether the
	 * removed row was unread; cleared again after the badge is lowered.
	 */
	private boolean isRead = false;
	/**
	 * Receiver id of the signed-in user, read once in initdata and sent with every list request.
	 */
	private String id;
	public TextView getUnread_msg_number() {
		return unread_msg_number;
	}

	public void setUnread_msg_number(TextView unread_msg_number) {
		this.unread_msg_number = unread_msg_number;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		viWholeView = LayoutInflater.from(TourismApplication.getInstance())
				.inflate(R.layout.fragment_message_system, container, false);
		// findViewById must run before initdata, because initdata reads ptfList.
		findViewById();
		initdata();
		return viWholeView;
	}

	protected void findViewById() {
		ptfList = (PullToRefreshListView) viWholeView
				.findViewById(R.id.ptfList);
		ptfList.setEmptyView(viWholeView.findViewById(R.id.linNodata));
		// BOTH allows pull-down to reload and pull-up to fetch the next page.
		ptfList.setMode(PullToRefreshBase.Mode.BOTH);
	}

	protected void initdata() {
		list = new ArrayList<Message>();
		id = TourismApplication.getInstance().getSysUser().getId();
		msgSystemAdapter = new MsgSystemAdapter(getActivity(), list);
		refreshableView = ptfList.getRefreshableView();
		refreshableView.setDivider(new ColorDrawable(getResources().getColor(R.color.calendar_divider)));
		refreshableView.setDividerHeight(1);
		refreshableView.setAdapter(msgSystemAdapter);
		setListener();
		// First load, asking for page 0.
		refreshData();
	}

	protected void setListener() {
		ptfList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts over at page zero: pull-up is turned back on in case an earlier
				// short page disabled it, and the rows are cleared and the adapter told before the
				// request, so no stale rows stay in view.
				ptfList.setMode(PullToRefreshBase.Mode.BOTH);
				PAGEINDEX = 0;
				list.clear();
				msgSystemAdapter.notifyDataSetChanged();
				refreshData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for PAGEINDEX as it stands, which the success handler has already
				// advanced after the last full page.
				refreshData();

			}
		});
		refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// As soon as the user starts a touch scroll, every row that is swiped open is
				// closed.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					msgSystemAdapter.closeAll();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(mContext, MySysMessageActivity.class);
				// Position 0 is the list's pull header row.
				intent.putExtra("message", list.get(position - 1));
				mContext.startActivity(intent);
			}
		});
	}

	public void refreshData() {
		// requestParams is also filled by refreshDataDelete, so it is cleared first to drop a
		// leftover id key.
		requestParams.clear();

		requestParams.put("receiver", id);
		requestParams.put("pageIndex", String.valueOf(PAGEINDEX));
		requestParams.put("pageSize", String.valueOf(PAGESIZE));
		// The number taken here stays with this handler. For example, if two pulls send requests 3
		// and 4, only the handler holding 4 updates the list.
		final int request = ++requestCount;
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.MSG_MESSAGE.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					private MsgSysMessage msgSysMessage;

					@Override
					public void callBackForServerSuccess(String result) {
						// A reply to an earlier load, still on its way when a newer request was
						// sent, is dropped.
						if (request != requestCount) {
							return;
						}
						// Stops the pull spinner before parsing, so it ends even when the reply
						// does not parse.
						ptfList.onRefreshComplete();
						MsgSysMessage msgSysMessage = JsonUtility.fromJson(
								result, MsgSysMessage.class);
						if (msgSysMessage != null) {
							// The host activity must be a MessageActivity; under any other host
							// this cast throws. It is null once the user has left the screen.
							MessageActivity activity = (MessageActivity) getActivity();
							// 获取所有未读消息总数
							if (activity != null) {
								activity.getMessage();
							}

							ArrayList<Message> listpage = msgSysMessage
									.getInfo().getListItems();
							// With PAGESIZE 15, a reply of 15 rows keeps both pulls and moves
							// PAGEINDEX from 0 to 1. A reply of 7 rows leaves PAGEINDEX unchanged
							// and allows only pull-down, since no later page is expected.
							if (listpage != null && listpage.size() != 0) {
								if (listpage.size() < PAGESIZE) {
									ptfList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else {
									ptfList.setMode(PullToRefreshBase.Mode.BOTH);
									PAGEINDEX++;

								}
								list.addAll(listpage);
								// The rows are already copied into list, so clearing the reply's
								// own list leaves the shown rows intact.
								listpage.clear();
							} else {
								// An empty reply keeps both pulls, unless nothing has been loaded
								// at all; then pulling is turned off and the empty view stays.
								ptfList.setMode(PullToRefreshBase.Mode.BOTH);
								if (list.size() == 0) {
									ptfList.setMode(PullToRefreshBase.Mode.DISABLED);
								}
							}
							msgSystemAdapter.notifyDataSetChanged();
						}
					};

					@Override
					protected void callBackForGetDataFailed(String result) {
						// A failure only stops the spinner; list and PAGEINDEX are unchanged, so
						// the next pull asks for the same page again.
						ptfList.onRefreshComplete();
					};

					@Override
					public void callBackForServerFailed(String result) {
						ptfList.onRefreshComplete();
					}

				});
	}

	/**
	 * 删除消息
	 */
	public void refreshDataDelete(String id) {
		// Sends the message id and the receiver. The receiver is read from the application's user
		// here rather than from the id field, which this parameter shadows.
		requestParams.clear();
		requestParams.put("id", id);

		requestParams.put("receiver", TourismApplication.getInstance()
				.getSysUser().getId());
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.MSG_DELETEMESSAGE.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						// Resets paging and empties the rows, because the reload at the end of
						// this handler starts again at page zero.
						PAGEINDEX = 0;
						list.clear();
						msgSystemAdapter.notifyDataSetChanged();
						// 未读数-1
						if (isRead
								&& String.valueOf(unread_msg_number.getTag())
										.compareTo("0") > 0) {
							// Lowers the count kept in the badge tag. A tag of 5 shows 4, a tag of
							// 1 gives 0 and hides the badge, and a tag of 120 gives 119, shown as
							// 99+.
							int num = Integer
									.parseInt(String
											.valueOf(unread_msg_number.getTag()))
									- 1;
							if (num > 0) {
								unread_msg_number.setVisibility(View.VISIBLE);
								if (num > 99) {
									unread_msg_number.setText("99+");
								} else {
									unread_msg_number.setText(num + "");
								}
								// Stores the new count in the tag, so the next delete counts down
								// from it.
								unread_msg_number.setTag(num);
							} else {
								unread_msg_number.setVisibility(View.GONE);
							}
							isRead = false;
						}
						// Reloads page zero into the now empty list, so the deleted row is gone
						// only once the server has removed it.
						refreshData();
					}

					// On either failure the list and badge are left as they were.
					@Override
					protected void callBackForGetDataFailed(String result) {

					}

					@Override
					public void callBackForServerFailed(String result) {

					}
				});
	}

	/**
	 * Passes the same list to BasicAdapter and keeps its own reference for getView; mOpenItems
	 * records the rows that are currently swiped open.
	 */
	class MsgSystemAdapter extends BasicAdapter implements ListAdapter {
		private ArrayList<Message> list;
		private ArrayList<SwipeLayout> mOpenItems = new ArrayList<SwipeLayout>();
		private Context mContext;

		public MsgSystemAdapter(Context context, ArrayList list) {
			super(list);
			this.mContext = context;
			this.list = list;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Reuses the holder stored as the row's tag, so child views are looked up only when a
			// row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.item_message_system, null);
				holder = new ViewHolder();
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.layout);
				holder.text_flg = (TextView) convertView
						.findViewById(R.id.text_flg);
				holder.text_status = (TextView) convertView
						.findViewById(R.id.text_status);
				holder.textContent = (TextView) convertView
						.findViewById(R.id.text_content);
				holder.textDelete = (TextView) convertView
						.findViewById(R.id.text_delete);
				holder.textTime = (TextView) convertView
						.findViewById(R.id.text_time);
				holder.textTitle = (TextView) convertView
						.findViewById(R.id.text_title);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Message message = list.get(position);
			holder.textContent.setText(message.getContent());
			// The flag text fills both text_flg and text_status.
			holder.text_flg.setText(message.getFlag());
			holder.text_status.setText(message.getFlag());
			holder.textTitle.setText(message.getTitle());
			// Splits createDate on runs of spaces and shows only the first part, so a day followed
			// by a time shows just the day; a value with no space is shown whole.
			String[] dataArray = message.getCreateDate().split("[ ]+");
			holder.textTime.setText(dataArray[0]);
			
			// Casts the row root to SwipeLayout, so item_message_system must have a SwipeLayout at
			// its root.
			SwipeLayout layout = (SwipeLayout) convertView;
			// Set on every bind, so a reused row gets a fresh listener in place of the one from
			// its earlier position.
			layout.setOnDragStateChangeListener(new SwipeLayout.OnDragStateChangeListener() {

				@Override
				public void onStartOpen(SwipeLayout layout) {
					// Before a row opens, every row recorded as open is asked to close.
					closeAll();
				}

				@Override
				public void onStartClose(SwipeLayout layout) {

				}

				@Override
				public void onOpen(SwipeLayout layout) {
					// Opened and closed rows are added to and removed from mOpenItems, which is
					// the set that closeAll acts on.
					mOpenItems.add(layout);
				}

				@Override
				public void onDragging() {

				}

				@Override
				public void onClose(SwipeLayout layout) {
					mOpenItems.remove(layout);
				}
			});

			holder.textDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Notes whether the row is marked 未读 before the request, so the delete handler
					// knows whether to lower the badge.
					if (list.get(position).getFlag().equals("未读")) {
						isRead = true;
					} else {
						isRead = false;
					}
					// Uses the position captured when this row was bound.
					refreshDataDelete((list.get(position).getId()));
				}

			});

			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							CommonWebViewActivity.class);
					// The detail page URL is the base method string with id and receiver query
					// parameters appended.
					intent.putExtra("url",
							ServerUrlConstant.MSG_SELECTMSGINFO.getMethod()
									+ "id=" + list.get(position).getId()
									+ "&receiver="
									+ TourismApplication.getInstance()
											.getSysUser().getId());
					RaldenoLogger.d(this.getClass().getName(),
							ServerUrlConstant.MSG_SELECTMSGINFO.getMethod()
									+ "id=" + list.get(position).getId()
									+ "&receiver="
									+ TourismApplication.getInstance()
											.getSysUser().getId());
					intent.putExtra("name", list.get(position).getTitle());
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Closes every recorded row with animation; the onClose callback then takes each one out
		 * of mOpenItems.
		 */
		public void closeAll() {
			for (SwipeLayout layout : mOpenItems) {
				layout.close(true);
			}
		}

		class ViewHolder {
			TextView textTitle;
			TextView textTime;
			TextView textDelete;
			TextView textContent;
			TextView text_status;
			LinearLayout layout;
			TextView text_flg;
		}
	}

}
