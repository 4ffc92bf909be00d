/*
 * Keeps game save data in a per-user local cache and syncs it with a cloud archive server through
 * signed HTTP requests run as AsyncTasks. A save is written to StoreUtils under the current user
 * id and then uploaded at once, unless a 20-second CountDownTimer window is open; in that case the
 * timer's tick and finish handlers upload the cached copy later. A load asks the server, compares
 * the server's update time with the cached copy, and returns the newer one. When the account is
 * empty and an old channel id is configured, it chains further lookups under older user ids. The
 * nested tasks share singleton state (currentUser, remoteTime, oldUserIdList, pos) through the
 * static instance.
 */
package com.torlavio.sdk;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.utils.EncryptUtils;
import com.torlavio.sdk.utils.MARHttpUtils;
import com.torlavio.sdk.utils.StoreUtils;
import com.torlavio.sdk.verify.UGameArchive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudArchiveSDK {


    /**
     * Created eagerly; the static nested tasks read appId, appKey, currentUser and remoteTime
     * through this reference, so they only see values set on this object.
     */
    private static CloudArchiveSDK instance = new CloudArchiveSDK();
    private String appId;

    private String appKey;
    private CloudArchiveSDK(){

    }
    public static CloudArchiveSDK getInstance(){
        if(instance == null){
            instance  = new CloudArchiveSDK();
        }
        return instance;
    }

    /**
     * Call before any archive request, because every task signs with the appId and appKey read
     * here, and a zero ARCHIVE_CHANNEL_ID turns off all old-user lookups. The listener only stores
     * the channel login JSON, which getObjectIDList later parses for unionid and openid.
     */
    public void init(SDKParams sdkParams){
        appId = sdkParams.getString("ARCHIVE_APP_ID");
        appKey = sdkParams.getString("ARCHIVE_APP_KEY");
        oldChannelId = sdkParams.getInt("ARCHIVE_CHANNEL_ID");
        MARSDK.getInstance().setSDKListener(new IMARSDKFactory(){
            @Override
            public void onLoginResult(String json) {
                super.onLoginResult(json);
                loginJson = json;
            }

        });
    }
    /**
     * Server update time in epoch milliseconds, taken from the last successful fetch. Every local
     * save adds TIME_MILLIS to it and stores the sum as the cached updateTime, so a save made
     * after a fetch is stamped later than that fetch. For example, a remote 10:00:00 gives cached
     * stamps of 10:00:01, then 10:00:02.
     */
    private long remoteTime = 0L;
    private CountDownTimer timer;
    private final long TIME_MILLIS = 1000;
    /**
     * True when no 20-second upload window is open; while it is false, saves are only cached and
     * still reported to the caller as status 200.
     */
    private boolean timeOver = true;
    private int  oldChannelId;
    private String loginJson;//渠道登录返回的json
    /**
     * Serial number of the last save; -1 means nothing has been saved yet in this process, which
     * skips the flush of a previous slot.
     */
    private int localSerialNumber = -1;
    /**
     * Cache key. It stays at the "default" marker until the first save or a successful fetch
     * replaces it with the server user id; the timer treats the marker as "no fetch done yet".
     */
    private String currentUser = "default";

    /**
     * Fallback ids (unionid, then openid) filled by getObjectIDList and tried in order by
     * GameArchiveOldTask; pos is the index of the next one to try.
     */
    public List<String> oldUserIdList = new ArrayList<>();
    public int pos = 0;

    /**
     * 上报游戏存档
     */
    public void updateGameArchive(String gameArchive, int serialNumber, MARCloudCallBack callBack){

        // Caches the archive for the current user, then uploads it unless a throttling window is
        // open. The callback may be null; when throttled it gets status 200 at once, although
        // nothing was sent yet.
        Log.d("MARSDK","start updateGameArchive:"+gameArchive);
        // A first save made before any fetch takes the server user id, so the cache key does not
        // stay at the marker.
        if(currentUser.equals("default")){
            currentUser = MARSDK.getInstance().getSeverUserID();
        }
        //缓存游戏数据
        if(localSerialNumber != serialNumber &&  localSerialNumber != -1){
            String localArchive = StoreUtils.getString(MARSDK.getInstance().getContext(),instance.currentUser);
            if(localArchive != null && !TextUtils.isEmpty(localArchive)){
                try {
                    JSONObject jsonObject = new JSONObject(localArchive);
                    update(jsonObject.optString("gameArchive"), jsonObject.optInt("serialNumber"),null, instance.currentUser);
                    Log.d("MARSDK","serialNumber is different,report before local data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else{
                Log.d("MARSDK","serialNumber is different,but no have local data:"+localSerialNumber);
            }
        }
        // Recorded before caching so that the next call can detect a slot change.
        localSerialNumber = serialNumber;
        try {
            JSONObject json = new JSONObject();
            json.put("gameArchive",gameArchive);
            // The stamp is one second past the last known remote time (or past the previous save);
            // GameArchiveTask compares it with the server time to decide which copy is newer.
            remoteTime += TIME_MILLIS;
            json.put("updateTime", remoteTime);
            json.put("serialNumber", serialNumber);
            Log.d("MARSDK","cache game archive, report later..." + json.toString());
            StoreUtils.putString(MARSDK.getInstance().getContext(),instance.currentUser,json.toString());
        } catch (Exception e) {
            Log.d("MARSDK","cache game archive, exception" + e.toString());
        }
        // Inside a window the cache is the only copy; onFinish uploads whatever was cached last.
        if(!timeOver){
            if(callBack != null){
                callBack.onCloudResult(getUGameArchive(200,serialNumber,gameArchive));
            }
            Log.d("MARSDK","update game archive disable report");
            return;
        }

        // Outside a window the archive is uploaded now, and a new 20-second window opens below.
        update(gameArchive,serialNumber, callBack, instance.currentUser);


        // The timer is built once and restarted for later windows, so its userChange and oldUser
        // fields carry over from one run to the next.
        if(timer != null){
            timer.start();
            timeOver = false;
            return;
        }
        // A 20-second window that ticks every second. Each tick checks whether the logged-in
        // server user differs from currentUser. If it does, the tick uploads that cached archive
        // and remembers the user for onFinish. currentUser is not changed here, so the upload is
        // repeated on each tick for as long as the two differ.
        timer = new CountDownTimer(20 * 1000, 1000) {
            private boolean userChange;
            private String oldUser;
            @Override
            public void onTick(long millisUntilFinished) {
                // Without a prior fetch or save there is no real cache key to compare against.
                if(instance.currentUser.equals("default")){
                    Log.d("MARSDK","please call get game archive before");
                    return;
                }
                if(!MARSDK.getInstance().getSeverUserID().equals(instance.currentUser)){
                    userChange = true;
                    oldUser = instance.currentUser;
                    Log.d("MARSDK","user check is different");
                    String localArchive = StoreUtils.getString(MARSDK.getInstance().getContext(),instance.currentUser);
                    if(localArchive != null && !TextUtils.isEmpty(localArchive)){
                        try {
                            JSONObject jsonObject = new JSONObject(localArchive);
                            update(jsonObject.optString("gameArchive"), jsonObject.optInt("serialNumber"),null, instance.currentUser);
                            Log.d("MARSDK","time over,report local data other user");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            @Override
            public void onFinish() {
                // The window is closed first, so the next save uploads immediately again.
                timeOver = true;
                // After an account change the old user's cache is flushed once more. Otherwise the
                // current user's latest cached save is uploaded, which covers the saves that were
                // only cached during the window.
                if(userChange){
                    Log.d("MARSDK","time over,update local data");
                    String localArchive = StoreUtils.getString(MARSDK.getInstance().getContext(),oldUser);
                    if(localArchive != null && !TextUtils.isEmpty(localArchive)){
                        try {
                            JSONObject jsonObject = new JSONObject(localArchive);
                            update(jsonObject.optString("gameArchive"), jsonObject.optInt("serialNumber"),null, oldUser);
                            Log.d("MARSDK","time over,report local data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // userChange is cleared only when the old user had cached data; otherwise
                        // it stays set for the next window.
                        userChange = false;
                    }else{
                        Log.d("MARSDK","time over,but no have local data");
                    }
                }else{
                    String localArchive = StoreUtils.getString(MARSDK.getInstance().getContext(),instance.currentUser);
                    if(localArchive != null && !TextUtils.isEmpty(localArchive)){
                        try {
                            JSONObject jsonObject = new JSONObject(localArchive);
                            update(jsonObject.optString("gameArchive"), jsonObject.optInt("serialNumber"),null, instance.currentUser);
                            Log.d("MARSDK","time over,report local data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        Log.d("MARSDK","time over,but no have local data");
                    }

                }
            }
        };

        timer.start();
        timeOver = false;
    }

    /**
     * The three values travel as strings in the order archive, serial number, user id, which is
     * how UpdateTask.doInBackground reads them; with a null callback the result is only logged.
     */
    private void update(String gameArchive, int serialNumber,MARCloudCallBack callBack, String userId){
        new UpdateTask(callBack).execute(gameArchive,serialNumber + "", userId);
    }

    /**
     *  获取游戏存档 不需要强制转换为老用户
     */
    public void getGameArchive(int serialNumber,MARCloudCallBack callBack){//给到游戏方
        MARSDK.getInstance().getSeverUserID();

        // The callback must not be null, because GameArchiveTask calls it on every path.
        new GameArchiveTask(serialNumber,callBack).execute();
        // With an old channel configured, the fallback ids are built now. execute() returns at
        // once and onPostExecute runs later on the main thread, so when this is called from the
        // main thread the list is ready before GameArchiveOldTask reads it.
        if(oldChannelId !=0){//老用户渠道不为0
          getObjectIDList();
        }
    }

    /**
     *  获取游戏存档 需要强制转换为老用户
     */
    public void getOldGameArchive(String oldUserId,int serialNumber,MARCloudCallBack callBack){
        new GameArchiveOldTask(oldUserId,serialNumber,callBack).execute();
    }
    //根据渠道登录的json来获取unionid  openid
    public void getObjectIDList(){
        // Resets the walk, so each fetch starts again from the first fallback id.
        oldUserIdList.clear();
        pos = 0;
        // The channel user id is the server id with the first match of the channel value removed,
        // and replaceFirst treats that value as a regular expression. If unionid or openid is
        // missing, getString throws before any add and the list stays empty. Example: channel 7,
        // server id "7abc", unionid "abc", openid "xyz" leaves ["xyz"].
        String channelUserId = MARSDK.getInstance().getSeverUserID().replaceFirst(MARSDK.getInstance().getCurrChannel()+"","");
        if (loginJson == null || loginJson.equals("")) {
            return;
        }
        try{
            JSONObject jsonObject = new JSONObject(loginJson);
            String unionId = jsonObject.getString("unionid");
            String openId = jsonObject.getString("openid");
            oldUserIdList.add(unionId);
            oldUserIdList.add(openId);
            oldUserIdList.remove(channelUserId);
            Log.i("MARSDK","getObjectIDList "+ oldUserIdList.size());
        }catch (Exception e){
            Log.i("MARSDK","getObjectIDList "+ e);
        }

    }
    /**
     * Removes the logged-in user's server archive for this serial number; callBack must not be
     * null, because ClearTask calls it on every path.
     */
    public void clearGameArchive(int serialNumber,MARCloudCallBack callBack){
        new ClearTask(callBack).execute(serialNumber);
    }

    /**
     * 获取云存档结果
     */
    private UGameArchive getUGameArchive(int status,int remoteSerialNumber,String remoteGameArchive) {
        // Wraps a result for the callback; throughout this class 200 means success and 400 means
        // any failure.
        UGameArchive uGameArchive = new UGameArchive();
        uGameArchive.setStatus(status);
        uGameArchive.setSerialNumber(remoteSerialNumber);
        uGameArchive.setGameArchive(remoteGameArchive);
        return uGameArchive;
    }

    /**
     * 异步请求更新游戏存档任务
     */
    static class UpdateTask extends AsyncTask<String,Void,String>{
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes the background writes
         * visible to the main-thread callback.
         */
        private String gameArchive;
        private int serialNumber;
        private MARCloudCallBack callBack;

        public UpdateTask(MARCloudCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        protected String doInBackground(String... t) {
            gameArchive = t[0];
            // t[1] is the serial number that update() turned into text, so parsing gives back the
            // same value.
            serialNumber = Integer.parseInt(t[1]);
            String userId = t[2];
            String urlHost = MARSDK.getInstance().getArchiveUrl();
            String url = urlHost + "/cloud-archive-server/mobile/gamearchive/updateGameArchive";
            //生成时间戳和签名
            long now = System.currentTimeMillis();
            //签名前的字符串
            StringBuffer sb = new StringBuffer();
            // The signature input joins appId, userId, appKey and the millisecond timestamp as
            // query pairs and hashes them with MD5. appKey itself is never sent, only the hash and
            // the timestamp.
            sb.append("appId=").append(instance.appId).append("&")
                    .append("userId=").append(userId).append("&")
                    .append("appKey=").append(instance.appKey).append("&")
                    .append("timestamp=").append(now);
            //签名数据
            String signature = EncryptUtils.md5(sb.toString());
            // mobileUserId is the user id passed in, which during a timer flush can be an earlier
            // user rather than the logged-in one.
            Map<String,String> map = new HashMap<>();
            map.put("appId",instance.appId);
            map.put("gameArchive",gameArchive);
            map.put("mobileUserId",userId);
            map.put("serialNumber",serialNumber+"");
            map.put("signature",signature);
            map.put("timestamp",""+now);
            Log.w("MARSDK",map.toString());
            //用Http post 提交数据
            String result = MARHttpUtils.httpPost(url,map);
            Log.w("MARSDK","updateGameArchive"+result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty response counts as a failure: status 400, with the archive that was being
            // sent.
            if(result == null || TextUtils.isEmpty(result)){
                Log.d("MARSDK","update game archive fail,result is null");
                if(callBack != null){
                    callBack.onCloudResult(instance.getUGameArchive(400,serialNumber,gameArchive));
                }
                return;
            }
            Log.d("MARSDK","update result:"+result);
            if(callBack != null){
                try {
                    JSONObject response = new JSONObject(result);
                    // Only a JSON status of 200 counts as success; a missing status reads as 0
                    // through optInt and becomes 400.
                    if (response.optInt("status") == 200) {
                        callBack.onCloudResult(instance.getUGameArchive(200,serialNumber,gameArchive));
                    } else {
                        callBack.onCloudResult(instance.getUGameArchive(400,serialNumber,gameArchive));
                    }
                } catch (JSONException e) {
                    callBack.onCloudResult(instance.getUGameArchive(400,serialNumber,gameArchive));
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 异步请求游戏存档任务
     */
    static class GameArchiveTask extends AsyncTask<Integer,Void,String>{
        private int serialNumber;
        /**
         * Required to be non-null, since every outcome in onPostExecute calls it.
         */
        private MARCloudCallBack call;
        private ProgressDialog progressTip;
        public GameArchiveTask(int serialNumber, MARCloudCallBack callBack) {
            this.serialNumber = serialNumber;
            this.call = callBack;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the request; onPostExecute hides it first, before
            // any result path.
            progressTip = SDKTools.showProgressTip(MARSDK.getInstance().getContext(), "正在获取数据，请稍后...");
        }
        @Override
        protected String doInBackground(Integer... t) {

            String urlHost = MARSDK.getInstance().getArchiveUrl();
            String url = urlHost + "/cloud-archive-server/mobile/gamearchive/getGameArchive";
            //生成时间戳和签名
            long now = System.currentTimeMillis();
            // The user id is read on the background thread when the request runs, not when the
            // task is created.
            String userId = MARSDK.getInstance().getSeverUserID();
            //签名前的字符串
            StringBuffer sb = new StringBuffer();
            sb.append("appId=").append(instance.appId).append("&")
                    .append("userId=").append(userId).append("&")
                    .append("appKey=").append(instance.appKey).append("&")
                    .append("timestamp=").append(now);
            //签名数据
            String signature = EncryptUtils.md5(sb.toString());
            Map<String,String> map = new HashMap<>();
            map.put("appId",instance.appId);
            map.put("mobileUserId",userId);
            map.put("serialNumber",serialNumber+"");
            map.put("signature",signature);
            map.put("timestamp",""+now);
            Log.w("MARSDK",map.toString());
            //用Http get 获取数据
            String result = MARHttpUtils.httpGet(url,map);
            Log.w("MARSDK","get game archive: "+result);
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            SDKTools.hideProgressTip(progressTip);
            if(result == null || TextUtils.isEmpty(result)){
                call.onCloudResult(instance.getUGameArchive(400,serialNumber,""));
                return;
            }

            try {
                JSONObject json = new JSONObject(result);
                // On success currentUser switches to the logged-in account, so later caching and
                // the timer use that key.
                if(json.optInt("status") == 200){//获取数据成功
                    instance.currentUser = MARSDK.getInstance().getSeverUserID();
                    Log.d("MARSDK","currentUser:"+instance.currentUser);
                    // A missing or non-object data field throws here and ends in the catch with
                    // status 400.
                    JSONObject data = json.getJSONObject("data");
                    if(data == null || data.length() <= 0){//返回的为空,可以为新号，也可以为老用户
                        //判断是否走老用户数据
                        Log.d("MARSDK", "the new account");

                        // An empty account with no old channel is treated as a new player (200
                        // with an empty archive). Otherwise the same id is retried under the old
                        // channel number. Example: current channel 12, old channel 5, server id
                        // "12abc" becomes "5abc".
                        if (instance.oldChannelId == 0) {
                            call.onCloudResult(instance.getUGameArchive(200,serialNumber,""));
                        }else{
                            String oldId = MARSDK.getInstance().getSeverUserID().
                                    replaceFirst(MARSDK.getInstance().getCurrChannel()+"", instance.oldChannelId+"");
                            instance.getOldGameArchive(oldId, serialNumber, call);
                        }

                        return;
                    }
                    String time = data.optString("updateTime");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The server time is parsed in the device's default time zone into epoch
                    // milliseconds; a parse failure goes to the catch with 400. Saves made after
                    // this are stamped past this value.
                    instance.remoteTime = sdf.parse(time).getTime();

                    // With no cache for this user, the server copy is returned unchanged.
                    String localArchive = StoreUtils.getString(MARSDK.getInstance().getContext(),instance.currentUser);
                    if(localArchive == null || TextUtils.isEmpty(localArchive)){
                        Log.d("MARSDK","local data is null,return remote data:" + data.optString("gameArchive"));
                        call.onCloudResult(instance.getUGameArchive(200,data.optInt("serialNumber"),data.optString("gameArchive")));
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(localArchive);
                    long localTime = jsonObject.optLong("updateTime");
                    // The cached copy wins only when it is strictly newer. It is then returned,
                    // and saved again through updateGameArchive with no callback, so throttling
                    // applies to that upload. Example: remote 10:00:00 while two earlier saves
                    // stamped the cache 10:00:02, so the local copy is returned.
                    if(localTime > instance.remoteTime){
                        String cachedArchive = jsonObject.optString("gameArchive");
                        int cachedSerialNumber = jsonObject.optInt("serialNumber");
                        call.onCloudResult(instance.getUGameArchive(200,cachedSerialNumber,cachedArchive));
                        instance.updateGameArchive(cachedArchive, cachedSerialNumber,null);
                        Log.d("MARSDK","local time more than remote time,return local data:" + cachedArchive);
                        return;
                    }
                    // Unlike optInt above, getInt and getString throw when a field is missing,
                    // which sends the result to the catch with 400.
                    call.onCloudResult(instance.getUGameArchive(200,data.getInt("serialNumber"),data.getString("gameArchive")));

                }else{//其它异常情况
                    Log.d("MARSDK","report have others error");

                    // Any status other than 200 reports 400 with the requested serial number and
                    // an empty archive.
                    call.onCloudResult(instance.getUGameArchive(400,serialNumber,""));
                }
            } catch (Exception e) {
                Log.d("MARSDK","GameArchiveTask onPostExecute exception："+e.toString());
                call.onCloudResult(instance.getUGameArchive(400,serialNumber,""));
                e.printStackTrace();
            }

        }
    }
    /**
     * 获取老游戏存档
     *
     */
    static class GameArchiveOldTask extends AsyncTask<Integer,Void,String>{
        private int serialNumber;
        private MARCloudCallBack call;
        private ProgressDialog progressTip;
        /**
         * The id to query, already prefixed with a channel number by the caller.
         */
        private String userId;
        public GameArchiveOldTask(String oldUserId,int serialNumber, MARCloudCallBack callBack) {
            this.serialNumber = serialNumber;
            this.call = callBack;
            this.userId = oldUserId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressTip = SDKTools.showProgressTip(MARSDK.getInstance().getContext(), "正在获取数据，请稍后...");
        }
        @Override
        protected String doInBackground(Integer... t) {
            String urlHost = MARSDK.getInstance().getArchiveUrl();
            // Same endpoint and signing as GameArchiveTask, but userId and mobileUserId are the
            // given old id.
            String url = urlHost + "/cloud-archive-server/mobile/gamearchive/getGameArchive";
            //生成时间戳和签名
            long now = System.currentTimeMillis();
            //签名前的字符串
            StringBuffer sb = new StringBuffer();
            sb.append("appId=").append(instance.appId).append("&")
                    .append("userId=").append(userId).append("&")
                    .append("appKey=").append(instance.appKey).append("&")
                    .append("timestamp=").append(now);
            //签名数据
            String signature = EncryptUtils.md5(sb.toString());
            Map<String,String> map = new HashMap<>();
            map.put("appId",instance.appId);
            map.put("mobileUserId",userId);
            map.put("serialNumber",serialNumber+"");
            map.put("signature",signature);
            map.put("timestamp",""+now);
            Log.w("MARSDK", map.toString());
            //用Http get 获取数据
            String result = MARHttpUtils.httpGet(url,map);
            Log.w("MARSDK","get game archive: "+result);
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            SDKTools.hideProgressTip(progressTip);
            if(result == null || TextUtils.isEmpty(result)){
                call.onCloudResult(instance.getUGameArchive(400,serialNumber,""));
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                if(json.optInt("status") == 200){//获取数据成功
                    // currentUser is left unchanged, so a found archive is cached and uploaded
                    // under the logged-in user that GameArchiveTask set.
                    Log.d("MARSDK","currentUser:"+instance.currentUser);
                    JSONObject data = json.getJSONObject("data");
                    if(data == null || data.length() <= 0){//返回的为空,可以为新号，也可以为老用户
                        //判断是否走老用户数据
                        Log.d("MARSDK", "the new account");

                        // On another empty answer, the next fallback id is tried: the old channel
                        // number followed by the stored id, so channel 5 and openid "xyz" give
                        // "5xyz". pos moves forward, so the following empty answer tries the next
                        // id, and once the list is used up the player counts as new (200, empty).
                        // The full chain is "5abc", then 5+unionid, then 5+openid.
                        if (instance.oldUserIdList.size()>0) {
                            if (instance.pos<instance.oldUserIdList.size()) {
                                instance.getOldGameArchive(instance.oldChannelId + instance.oldUserIdList.get(instance.pos) , serialNumber, call);
                                instance.pos ++;
                            }else{
                                call.onCloudResult(instance.getUGameArchive(200,serialNumber,""));
                            }

                        }else{
                            call.onCloudResult(instance.getUGameArchive(200,serialNumber,""));
                        }
                        return;
                    }
                    Log.d("MARSDK","local data is null,return remote data:" + data.optString("gameArchive"));
                    // The old account's archive is returned to the game as the current one.
                    call.onCloudResult(instance.getUGameArchive(200,data.optInt("serialNumber"),data.optString("gameArchive")));
                    // Saving it through updateGameArchive caches it and uploads it for the current
                    // user, which moves the old data to the new account.
                    instance.updateGameArchive(data.optString("gameArchive"), data.optInt("serialNumber"),null);
                }else{//其它异常情况
                    Log.d("MARSDK","report have others error");
                    call.onCloudResult(instance.getUGameArchive(400,serialNumber,""));
                }
            } catch (Exception e) {
                Log.d("MARSDK","GameArchiveTask onPostExecute exception："+e.toString());
                call.onCloudResult(instance.getUGameArchive(400,serialNumber,""));
                e.printStackTrace();
            }
        }
    }



    /**
     * 异步请求清除游戏存档任务
     */
    static class ClearTask extends AsyncTask<Integer,Void,String>{
        private MARCloudCallBack callBack;
        /**
         * Set from the single Integer parameter in doInBackground and read in onPostExecute.
         */
        private int serialNumber;

        public ClearTask(MARCloudCallBack callBack) {

            this.callBack = callBack;
        }

        @Override
        protected String doInBackground(Integer... t) {

            serialNumber = t[0];
            String urlHost = MARSDK.getInstance().getArchiveUrl();
            String url = urlHost + "/cloud-archive-server/mobile/gamearchive/removeGameArchive";
            //生成时间戳和签名
            long now = System.currentTimeMillis();
            // The archive cleared is that of the account logged in when the request runs.
            String userId = MARSDK.getInstance().getSeverUserID();
            //签名前的字符串
            StringBuffer sb = new StringBuffer();
            sb.append("appId=").append(instance.appId).append("&")
                    .append("userId=").append(userId).append("&")
                    .append("appKey=").append(instance.appKey).append("&")
                    .append("timestamp=").append(now);
            //签名数据
            String signature = EncryptUtils.md5(sb.toString());
            Map<String,String> map = new HashMap<>();
            map.put("appId",instance.appId);
            map.put("mobileUserId",userId);
            map.put("serialNumber",serialNumber +"");
            map.put("signature",signature);
            map.put("timestamp",""+now);

            Log.w("MARSDK", map.toString());
            //用Http post 提交数据
            String result = MARHttpUtils.httpPost(url,map);
            Log.w("MARSDK","clear game archive: "+result);
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            // An empty response reports 400 with the requested serial number.
            if(result == null || TextUtils.isEmpty(result)){
                Log.d("MARSDK","clear fail, return is null");
                callBack.onCloudResult(instance.getUGameArchive(400,serialNumber,""));
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                // getInt throws on a missing status and ends in the catch with 400; success
                // reports 200 with an empty archive.
                if(json.getInt("status") == 200){//清除游戏存档成功
                    callBack.onCloudResult(instance.getUGameArchive(200,serialNumber,""));
                }else{//其它异常情况
                    callBack.onCloudResult(instance.getUGameArchive(400,serialNumber,""));
                }
            } catch (JSONException e) {
                Log.d("MARSDK","ClearTask onPostExecute exception："+e.toString());
                callBack.onCloudResult(instance.getUGameArchive(400,serialNumber,""));
                e.printStackTrace();
            }
        }

    }

}
