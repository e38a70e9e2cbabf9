/*
 * Keeps the in-memory chat history as a lazily created singleton and publishes it through
 * LiveData. Messages enter from incoming pushes through onNewMessageReceived or from the user
 * through sendMessage. Both paths store each message in a map keyed by node_name and in a list
 * sorted by event time, then post that list. Incoming messages are acknowledged to the server with
 * their status, and outgoing ones take their status from the send response.
 */
package com.velmerex.water_io_sdk.push.utilities;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.velmerex.water_io_sdk.ble.enums.TimeFormat;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;
import com.velmerex.water_io_sdk.push.entities.WIOChat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class WIOChatManager {
    private final MutableLiveData<WIOChat> mNewMessages;
    private final MutableLiveData<WIOChat> mMessageUpdate;
    private final MutableLiveData<ArrayList<WIOChat>> mMessagesLiveData;
    /**
     * Looks up messages by node_name, so a repeated name updates the earlier entry instead of
     * adding another.
     */
    private final HashMap<String, WIOChat> mMessageHashMap;
    private final ArrayList<WIOChat> mMessageArrayList;

    private static WIOChatManager ourInstance;

    public static WIOChatManager getInstance() {
        if (ourInstance == null) ourInstance = new WIOChatManager();
        return ourInstance;
    }

    private WIOChatManager() {
        mNewMessages = new MutableLiveData<>();
        mMessageUpdate = new MutableLiveData<>();
        mMessagesLiveData = new MutableLiveData<>();
        mMessageHashMap = new HashMap<>();
        mMessageArrayList = new ArrayList<>();
    }

    /*============================================================*/
    /*========================== GETTER ==========================*/
    /*============================================================*/


    public LiveData<WIOChat> getMessageUpdateObserve() { return mMessageUpdate; }

    public LiveData<WIOChat> getNewMessagesObserve() { return mNewMessages; }

    public LiveData<ArrayList<WIOChat>> getMessagesObserve() { return mMessagesLiveData; }

    /**
     * Null until a first post has been delivered; after that it is the same list instance the
     * manager keeps changing.
     */
    public ArrayList<WIOChat> getAllMessages() {
        return mMessagesLiveData.getValue();
    }

    public ArrayList<WIOChat> getHistoryBetweenData(long timeStampStart, long timeStampEnd) {
        return null;
    }

    public void storeChanged() {
    }

    public void onNewMessageReceived(WIOChat wioChat) {
        // A node_name seen before is treated as a status change for the stored message, not as a
        // new message.
        WIOChat old = mMessageHashMap.get(wioChat.getNode_name());
        if (old == null) {
            mMessageHashMap.put(wioChat.getNode_name(), wioChat);
            mMessageArrayList.add(wioChat);
            sortList();
            mMessagesLiveData.postValue(mMessageArrayList);
            // Marked received before updateObserve, so a fresh CHAT_NEW_MESSAGE has level 2, above
            // sent's 1, and is emitted on mNewMessages.
            wioChat.setStatus(ChatState.received);
            // Only messages that are not themselves status updates are acknowledged back to the
            // server.
            if (wioChat.getCategory() != null && !wioChat.getCategory().equals("CHAT_STATUS_UPDATE"))
                updateStatus(wioChat);
            updateObserve(wioChat);
        } else {
            old.setCategory("CHAT_STATUS_UPDATE");
            // getStatus returns a state name, so valueOf turns it back into a ChatState; a name
            // outside the enum throws IllegalArgumentException.
            old.setStatus(ChatState.valueOf(wioChat.getStatus()));
            mMessageHashMap.put(wioChat.getNode_name(), old);
            sortList();
            mMessagesLiveData.postValue(mMessageArrayList);
            updateObserve(old);
            if (wioChat.getCategory() != null && !wioChat.getCategory().equals("CHAT_STATUS_UPDATE"))
                updateStatus(wioChat);
        }
    }

    private void updateObserve(WIOChat wioChat) {
        // Status changes go to mMessageUpdate; new messages reach mNewMessages only at received,
        // read or fail.
        if (wioChat.getCategory().equals("CHAT_STATUS_UPDATE")) {
            mMessageUpdate.postValue(wioChat);
        } else if (wioChat.getCategory().equals("CHAT_NEW_MESSAGE")
                && wioChat.loadStatus().getLevel() > ChatState.sent.getLevel()) {
            mNewMessages.postValue(wioChat);
        }
    }

    private void updateStatus(WIOChat wioChat) {
        JsonObject send = new JsonObject();
        send.addProperty("node_name", wioChat.getNode_name());
        send.addProperty("status", wioChat.getStatus());
        WIONetwork.Api instance = new WIONetwork.Api();
        instance.updateChatStatus(send, null);
    }

    private void sortList() {
        // Ascending by event_time; Collections.sort is stable, so messages with equal times keep
        // their insertion order.
        Collections.sort(mMessageArrayList, (o1, o2) -> Long.compare(o1.getEvent_time(), o2.getEvent_time()));
    }

    public void clearMessages() {
        mMessageArrayList.clear();
        mMessageHashMap.clear();
        mMessagesLiveData.postValue(mMessageArrayList);
    }

    public void updateReadMessage(String messageID) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("node_name", messageID);
        jsonObject.addProperty("status", "read");
        WIONetwork.Api instance = new WIONetwork.Api();
        instance.updateChatStatus(jsonObject, null);
    }

    public String sendMessage(String message) {
        long time = System.currentTimeMillis();
        // The ID joins the send time, formatted with FULL_DATE_WITH_TIME_6, and the user id with
        // an underscore; it also keys the local map.
        String msgID = getTime(time, TimeFormat.FULL_DATE_WITH_TIME_6) + "_" + new WIONetwork.Settings().getUserId();
        WIOChat wioChat = new WIOChat();
        wioChat.setCategory("CHAT_NEW_MESSAGE");
        wioChat.setEvent_time(time);
        wioChat.setText(message);
        wioChat.setNode_name(msgID);
        wioChat.setSent_by("user");
        wioChat.setStatus(ChatState.pending);
        JsonObject send = new JsonObject();
        JsonObject msg = new JsonObject();
        msg.add(wioChat.getNode_name(), wioChat.toJson());
        send.add("messages", msg);
        // Stored and posted as pending before the request, so the message shows at once and the
        // callbacks can update it in place.
        mMessageHashMap.put(msgID, wioChat);
        mMessageArrayList.add(wioChat);
        sortList();
        mMessagesLiveData.postValue(mMessageArrayList);
        WIONetwork.Api instance = new WIONetwork.Api();
        instance.sendChat(send, new OnResult<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response, String message, int code) {
                JsonObject body = response.get("body").getAsJsonObject();
                String status = body.get("status").getAsString();
                // The response status is compared by name; only a change is applied and reposted.
                if (!status.equals(wioChat.getStatus())) {
                    wioChat.setStatus(ChatState.valueOf(status));
                    mMessagesLiveData.postValue(mMessageArrayList);
                }
            }

            @Override
            public void onError(String msg, int code) {
                // Any request error marks the message fail (level 4).
                wioChat.setStatus(ChatState.fail);
                mMessagesLiveData.postValue(mMessageArrayList);
            }
        });
        return msgID;
    }

    private String getTime(long time, TimeFormat timeFormat) {
        // Locale.US keeps the formatted ID independent of the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat.getVal(), Locale.US);
        Date date = new Date(time);
        return sdf.format(date);
    }
}
