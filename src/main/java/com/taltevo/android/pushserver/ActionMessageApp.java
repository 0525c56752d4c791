/*
 * Turns incoming push messages into system notifications. One process-wide instance is made on the
 * first getInstance call and keeps that call's context. Device messages are dropped when their
 * conversation is muted, and tapping them opens the main screen with the action type and data as
 * extras. Message DTOs with meta always notify but stay silent when muted, and tapping them opens
 * the action dispatcher. filterMsg picks which device message in a batch gets notified.
 */
package com.taltevo.android.pushserver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.dispatcher.ActionDispatcherActivity;
import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.conversation.ConversationUtils;
import com.taltevo.android.message.conversation.data.MessageSnapshot;
import com.taltevo.android.tools.NotificationUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.OpenMsgSessionActionData;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.messaging.ChannelType;
import com.taltevo.rest.messaging.DeviceMessage;
import com.taltevo.rest.messaging.MessageChannel;
import com.taltevo.rest.messaging.MessageDTO;

import java.util.ArrayList;
import java.util.List;

public class ActionMessageApp {

    private static final String TAG = ActionMessageApp.class.getName();
    /**
     * The field is volatile so that the double-checked lock in getInstance hands other threads a
     * fully built instance.
     */
    private static volatile ActionMessageApp mDeviceMessageApp = null;
    private Context mContext;

    private ActionMessageApp(Context context) {
        mContext =  context;
    }

    /**
     * Only the context from the first call is kept; contexts passed in later calls are ignored.
     */
    public static ActionMessageApp getInstance(Context context) {
        if (null == mDeviceMessageApp) {
            synchronized (ActionMessageApp.class) {
                if(null == mDeviceMessageApp) {
                    mDeviceMessageApp = new ActionMessageApp(context);
                }
            }
        }
        return mDeviceMessageApp;
    }

    /**
     * Rebuilds the conversation's session id from the channel fields in the JSON actionData and
     * returns that conversation's mute flag. Any failure yields false, so the notification still
     * goes out; this includes a null extra map or data that can't be parsed.
     */
    private boolean isMessageMute(DeviceMessage message) {
        boolean isMute = false;
        if (null != message) {
            try{

                String actionData = (String)message.getExtra().get("actionData");
                OpenMsgSessionActionData msgSessionActionData = GsonHelper.fromJson(actionData, OpenMsgSessionActionData.class);

                if(msgSessionActionData == null)
                    return isMute;

                List<MessageChannel> messageChannels = new ArrayList<MessageChannel>();

                //add destination channel
                if (!Utils.isNullString(msgSessionActionData.getDstChannel()) && msgSessionActionData.getDstChannelId() != null && msgSessionActionData.getDstChannelId() > 0) {
                    // A channel is used only when its type is present and its id is positive.
                    MessageChannel dstChannel = new MessageChannel(msgSessionActionData.getDstChannel(), String.valueOf(msgSessionActionData.getDstChannelId()));
                    messageChannels.add(dstChannel);
                }

                //add source channel, or the sender as a user channel
                if (!Utils.isNullString(msgSessionActionData.getSrcChannel()) && msgSessionActionData.getSrcChannelId() != null && msgSessionActionData.getSrcChannelId() > 0) {
                    MessageChannel curChannel = new MessageChannel(msgSessionActionData.getSrcChannel(), String.valueOf(msgSessionActionData.getSrcChannelId()));
                    messageChannels.add(curChannel);
                } else{
                    // If there is no valid source channel, the sender is used as a user channel,
                    // and a missing sender id becomes "0".
                    MessageChannel curChannel = new MessageChannel(ChannelType.USER.getCode(), msgSessionActionData.getSenderUid() == null ? "0" : String.valueOf(msgSessionActionData.getSenderUid()));
                    messageChannels.add(curChannel);
                }

                String sessionId = MessageSession.deriveSessionIdentifier(messageChannels, null, null);

                MessageSnapshot snapshot = ConversationUtils.getMessageSnapshots(mContext, sessionId);
                // When no snapshot is stored, the conversation is treated as not muted.
                if(snapshot == null){
                    return isMute;
                }
                isMute = snapshot.isMute;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isMute;
    }

    public void sendNotification(DeviceMessage message){
        if(null == message) {
            return ;
        }

        // This overload sends no notification at all for a muted conversation.
        if(isMessageMute(message)){
            return ;
        }

        ELog.d(TAG,"DeviceMessageApp -> sendNotification()");

        String actionType = message.getAction();
        // The action arrives as the decimal text of a byte code; for example, "3" becomes
        // ActionType.fromCode((byte) 3).
        ActionType action = Utils.isNullString(actionType) ? ActionType.NONE : ActionType.fromCode(Byte.valueOf(actionType));
        String actionData = (null==message.getExtra()? "":(String)message.getExtra().get("actionData"));
        String senderName = (null==message.getExtra()? null:(String)message.getExtra().get("senderName"));


        NotificationUtils.Model model = new NotificationUtils.Model();
        model.id = 2;
        model.title = Utils.isNullString(message.getTitle()) ? mContext.getResources().getString(R.string.notice_title_new_msg_default) : message.getTitle();
        // With senderName "Ops" and alert "Hi" the content reads "Ops:Hi"; without a sender name
        // it is just the alert.
        model.content = (Utils.isNullString(senderName) ? "" : senderName + ":")  + message.getAlert();
        model.action = getActionPendingIntent(action, actionData);
        model.sendOut(mContext);
    }

    /**
     * 发出通知（新消息）
     */
    public void sendNotification(MessageDTO dto) {
        if(null == dto) {
            return ;
        }

        // Only DTOs that carry meta produce a notification, since the meta map holds the action
        // and the sound settings.
        if (dto.getMeta() != null) {
            String sessionIdentifier = TaltevoApp.getUserMessageApp().getMessageSessionManager().getSessionFromRemoteMessage(dto).getSessionIdentifier();
            MessageSnapshot snapshot = ConversationUtils.getMessageSnapshots(mContext, sessionIdentifier);

            String actionType = dto.getMeta().get("actionType");
             ActionType action = Utils.isNullString(actionType) ? ActionType.NONE : ActionType.fromCode(Byte.valueOf(actionType));
            String actionData = dto.getMeta().get("actionData");
            String voiceRemind = dto.getMeta().get("voice-remind");
            // If fromCode returns null, the NONE code is used instead, so the dispatcher always
            // receives a code.
            Intent nvIntent = ActionDispatcherActivity.getIntent(mContext, action == null ? ActionType.NONE.getCode() : action.getCode(), actionData);
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0 for the
            // same target. The tap then delivers this message's action data rather than stale
            // extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, nvIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationUtils.Model model = new NotificationUtils.Model();
            model.id = 2;
            model.title = mContext.getResources().getString(R.string.notice_title_new_msg_default);
            model.content = dto.getBody();
            model.action = pendingIntent;
            model.soundChannel = voiceRemind;

            // Unlike the device-message overload, a muted conversation still gets a notification
            // here, only without sound or vibration.
            if(snapshot != null && snapshot.isMute) {
                model.needSound = false;
                model.needVibrate = false;
            }

            model.sendOut(mContext);
        }
    }

    /**
     * Targets the main activity and passes the action in the action_Type and action_Data extras; a
     * null type is sent as NONE.
     */
    private PendingIntent getActionPendingIntent(ActionType actionType, String actionData) {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("action_Type", actionType == null ? ActionType.NONE.getCode() : actionType.getCode());
        intent.putExtra("action_Data", actionData);
        return PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Walks the batch from the end and returns the last non-null message that has an extra map. It
     * returns null for a null or empty batch, or when no message has extras. For [A with extra, B
     * without, null] it skips null and B and returns A.
     */
    public DeviceMessage filterMsg(List<DeviceMessage> msgList) {
        if(msgList == null || 0 == msgList.size()) {
            return  null;
        }

        DeviceMessage message = null;


        for(int i = msgList.size()-1; i >= 0; i--) {
            message = msgList.get(i);

            if(message == null) {
                continue;
            }

            if(message.getExtra() != null) {
                return message;
            }
        }

        return null;
    }
}
