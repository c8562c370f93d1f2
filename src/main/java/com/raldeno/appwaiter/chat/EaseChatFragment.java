package com.raldeno.appwaiter.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.raldeno.appwaiter.tourism.TourismApplication;
import com.raldeno.appwaiter.tourism.bean.Client;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 聊天: the conversation with the user in the "userId" argument (ChatActivity passes its own
 * extras), oldest message first, with an input to send text messages through the IM chat
 * manager. A link set with setUrl is put into the input, ready to send.
 */
public class EaseChatFragment extends Fragment {
	private View viWholeView;
	private ListView lv_chat_messages;
	private EditText edt_chat_input;
	private MessageAdapter adapter;
	private EMConversation conversation;
	private String toChatUsername;
	private String url;
	private EaseChatFragmentListener chatFragmentListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viWholeView = inflater.inflate(R.layout.ease_chat_fragment, container, false);
		toChatUsername = getArguments().getString("userId");
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// What the other user sent is read once the conversation is open.
		conversation.markAllMessagesAsRead();
		findViewById();
		return viWholeView;
	}

	private void findViewById() {
		Button btn_chat_back = (Button) viWholeView.findViewById(R.id.btn_chat_back);
		btn_chat_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView) viWholeView.findViewById(R.id.txt_chat_title)).setText(chatName());
		edt_chat_input = (EditText) viWholeView.findViewById(R.id.edt_chat_input);
		if (!TextUtils.isEmpty(url)) {
			edt_chat_input.setText(url);
		}
		Button btn_chat_send = (Button) viWholeView.findViewById(R.id.btn_chat_send);
		btn_chat_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = edt_chat_input.getText().toString().trim();
				if (content.length() > 0) {
					sendTextMessage(content);
					edt_chat_input.setText("");
				}
			}
		});
		lv_chat_messages = (ListView) viWholeView.findViewById(R.id.lv_chat_messages);
		adapter = new MessageAdapter();
		lv_chat_messages.setAdapter(adapter);
		lv_chat_messages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (chatFragmentListener != null) {
					chatFragmentListener.onMessageBubbleClick(adapter.getItem(position));
				}
			}
		});
		lv_chat_messages.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (chatFragmentListener != null) {
					chatFragmentListener.onMessageBubbleLongClick(adapter.getItem(position));
				}
				return true;
			}
		});
	}

	/** The other user's name as ChatActivity settled it (the server's nick). */
	private String chatName() {
		return ((ChatActivity) getActivity()).chat_name_to;
	}

	/**
	 * Sends text to the other user. Like the app's other IM messages, it carries the names and
	 * pictures of both sides and a phone number, so the other side can show them.
	 */
	private void sendTextMessage(String content) {
		Client user = TourismApplication.getInstance().getSysUser();
		EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
		String realname = TextUtils.isEmpty(user.getRealname()) ? "未认证用户" : user.getRealname();
		message.setAttribute("user_img", user.getIcon());
		message.setAttribute("user_name", user.getCityName() + " " + realname);
		message.setAttribute("user_img_to", getArguments().getString("chat_image_to"));
		message.setAttribute("user_name_to", chatName());
		message.setAttribute("chatid_to_phone", getArguments().getString("chatid_to_phone"));
		if (chatFragmentListener != null) {
			chatFragmentListener.onSetMessageAttributes(message);
		}
		EMChatManager.getInstance().sendMessage(message, null);
		adapter.notifyDataSetChanged();
		lv_chat_messages.setSelection(adapter.getCount() - 1);
	}

	/** A link to share (a place or route page), offered in the input when the chat opens. */
	public void setUrl(String url) {
		this.url = url;
	}

	public void setChatFragmentListener(EaseChatFragmentListener chatFragmentListener) {
		this.chatFragmentListener = chatFragmentListener;
	}

	public void onBackPressed() {
		getActivity().finish();
	}

	class MessageAdapter extends BaseAdapter {
		private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		private List<EMMessage> messages() {
			return conversation.getAllMessages();
		}

		@Override
		public int getCount() {
			return messages().size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.ease_chat_row, parent, false);
			}
			final EMMessage message = getItem(position);
			boolean mine = !toChatUsername.equals(message.getFrom());
			// The guide's own messages sit on the right, the other user's on the left.
			((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			TextView txt_chat_from = (TextView) convertView.findViewById(R.id.txt_chat_from);
			txt_chat_from.setText(mine ? "我" : chatName());
			// Only the other user's name opens a profile; the guide's own leads nowhere.
			if (mine) {
				txt_chat_from.setOnClickListener(null);
			} else {
				txt_chat_from.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (chatFragmentListener != null) {
							chatFragmentListener.onAvatarClick(message.getFrom());
						}
					}
				});
			}
			((TextView) convertView.findViewById(R.id.txt_chat_content)).setText(message.getBody().getMessage());
			((TextView) convertView.findViewById(R.id.txt_chat_time)).setText(timeFormat.format(new Date(message.getMsgTime())));
			return convertView;
		}
	}

	/**
	 * What the host screen may do around the chat: fill in message attributes before sending, and
	 * react to taps on avatars and messages.
	 */
	public interface EaseChatFragmentListener {
		void onSetMessageAttributes(EMMessage message);

		void onEnterToChatDetails();

		void onAvatarClick(String username);

		boolean onMessageBubbleClick(EMMessage message);

		void onMessageBubbleLongClick(EMMessage message);

		boolean onExtendMenuItemClick(int itemId, View view);

		EaseCustomChatRowProvider onSetCustomChatRowProvider();
	}
}
