/*
 * Connects the game's Lua layer to the SsjjFNSDK voice functions: recording into one AMR file,
 * uploading it, downloading by vcode, playback and speech-to-text. The JSONArray wrappers unpack
 * arguments from Lua and call SDK invoke with a function name. Results arrive later in
 * SsjjFNListener callbacks and go back to Lua as an event name plus a JSON array string through
 * UnityUtils.SendLuaEvent. The constructor registers the record and play listeners once. When a
 * recording finishes, the record listener uploads the AMR file, and a successful upload starts
 * recognition of that same file.
 */
package com.zero.manager.speech;

import android.media.MediaPlayer;
import android.os.Environment;

import com.ssjj.fnsdk.core.SsjjFNListener;
import com.ssjj.fnsdk.core.SsjjFNParams;
import com.ssjj.fnsdk.core.SsjjFNSDK;
import com.sy7.UnityUtils;
import com.unity3d.player.UnityPlayer;
import com.zero.main.BaseManager;
import com.zero.tools.ZLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechManager extends BaseManager {
	/**
	 * Set only by a successful baiduSpeechToText callback; it stays null until then.
	 */
	private String resultsText;
	private String mRoleId = "";
	private String mServerId = "";
	/**
	 * These initial paths are replaced in the constructor, which recomputes all three together
	 * because pcmUrl and amrUrl were built from the old voicePath.
	 */
	private String voicePath =  Environment.getExternalStorageDirectory() + "/UnityVoice/";
	private String pcmUrl = voicePath + "pcmFile.pcm";
	private String amrUrl = voicePath + "amrFile.amr";
	
	public void setOauthData(JSONArray params) throws JSONException {
		// 0.认证接口
		String auth = params.getString(0);
		ZLogger.Info("验证接口：" + auth);
		SsjjFNSDK.getInstance().setOauthData(UnityPlayer.currentActivity, auth);
	}
	
	public String downloadMP3(JSONArray params) throws JSONException {
		// 0. serverId
		final String serverId = params.getString(0);
		// 1. vcode 录音返回码
		final String vcode = params.getString(1);
		// 2. fileName 录音文件名
		final String fileName = params.getString(2);
		// 3. 保存的路径
		String savePath = GetVoicePath() + fileName;
		
		// When downloadVoice is unsupported, no type 1 event is sent, yet the method still returns
		// "true"; the real outcome only ever comes through fnServerReturn.
		if (SsjjFNSDK.getInstance().isSurportFunc("downloadVoice")) {
			SsjjFNParams p = new SsjjFNParams();
			p.add("serverId", serverId);
			p.add("vcode", vcode);//录音时接口返回的vcode
			p.add("savePath", savePath);//保存路径
			SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "downloadVoice", p, new SsjjFNListener() {
				@Override
				public void onCallback(int retCode, String rs, SsjjFNParams p) {
					if (retCode == 0) {
						/**成功*/
						//字符串 ：保存路径 成功下载返回
						String savePath = p.get("savePath");
						// Type 1 is download and state 0 is success; extra carries the vcode,
						// which lets Lua match the reply to its request.
						fnServerReturn(1, 0, savePath, vcode);
					} else {
						/**失败*/
						//字符串 ：错误信息
						fnServerReturn(1, 1, rs, vcode);
					}
				}
			});
		}
		return "true";
	}
	/*
	 * 上传录音
	 * @type 0
	 * @state 0 成功   1 失败
	 * @data 成功：vcode 失败：err
	 * @extra success,error
	 * extra vcode不会传, 在外面保存, data 既是vcode
	 */
	public void uploadMP3() {
		// These ids come from the last startTalk(JSONArray) call and are empty strings if it never
		// ran.
		final String roleId = getRoleId();
		final String serverId = getServerId();
		
		boolean isSurport = SsjjFNSDK.getInstance().isSurportFunc("uploadVoice");//is开头，一般是判断是否有某个功能，返回true/false
		ZLogger.Info("是否支持上传录音:", isSurport + "");
		if (isSurport) {//如果isSurport是true，则支持上传录音
			SsjjFNParams p = new SsjjFNParams();
			p.add("roleId", roleId);
			p.add("serverId", serverId);
			p.add("voicePath", amrUrl);//amr
			SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "uploadVoice", p, new SsjjFNListener() {
				@Override
				public void onCallback(int retCode, String rs, SsjjFNParams p) {
					if (retCode == 0) {
						/**成功*/
						//字符串 ：录音的vcode
						String vcode = p.get("vcode");
						
						// Recognition runs as its own async call and reports separately under the
						// IFLYTEK_RETURN event, keyed by the same vcode.
						baiduSpeechToText(vcode);
						
						fnServerReturn(0, 0, vcode, "success");
						ZLogger.Info("上传录音成功！");
					} else {
						/**失败*/
						//字符串 ：错误信息
						fnServerReturn(0, 1, rs, "error");
						ZLogger.Info("上传录音失败！");
					}
				}
			});
		}
	}
	
	/**
	 * 录音 上传 下载 
	 * @param type 0:上传  1:下载   2:录音完成   3:播放录音
	 * @param state 状态码
	 * @param data 数据
	 * @param extra 附加数据
	 */
	public void fnServerReturn(int type, int state, String data, String extra) {
		// The JSON array is built by hand. JSONObject.quote escapes and wraps the strings, so
		// quotes in data stay valid, while type and state stay bare numbers; for example
		// (2,0,"5","/x.amr") becomes [2,0,"5","/x.amr"].
		UnityUtils.SendLuaEvent("NativeDefine.EVENT_SPEECH_MANAGER_FN_RETURN",
				"[" + type + "," + state + "," + JSONObject.quote(data) + "," + JSONObject.quote(extra) + "]");
	}
	
	public void startTalk(JSONArray args) throws JSONException{
    	// Index 0 is the role id and index 1 the server id. They are stored in fields because the
    	// upload triggered later from the record listener reads them back.
    	mRoleId = args.getString(0);
    	mServerId = args.getString(1);
    	startTalk(mRoleId,mServerId);
    }
	
	public void stopTalk(JSONArray args) throws JSONException{
		stopTalk();
	}
	
	public void cancelTalk(JSONArray args) throws JSONException {
		cancelTalk();
	}
	
	public void playVoice(JSONArray args) throws JSONException {
		String voiceFilePath = args.getString(0);
		playVoice(voiceFilePath);
	}
	
	public void stopVoice(JSONArray args) throws JSONException {
		stopVoice();
	}
	
	public String getResultString(JSONArray args) throws JSONException{
		return getResultsText();
	}
	
	//**************************************************************************录音逻辑************************************************************************

	private MediaPlayer mp;

    public SpeechManager(){
    	// Needs UnityPlayer.currentActivity to be non-null when the manager is built.
    	voicePath =  UnityPlayer.currentActivity.getExternalCacheDir() + "/UnityVoice/";
    	pcmUrl = voicePath + "pcmFile.pcm";
    	amrUrl = voicePath + "amrFile.amr";
    	// Start and stop callbacks only report whether the request was accepted; finished
    	// recordings and playback states reach Lua only through the listeners registered here.
    	recordEventListener();
		playVoiceEventListener();
    }

    public void recordEventListener(){
		SsjjFNParams p = new SsjjFNParams();
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "setCallbackRecordVoice", p, new SsjjFNListener() {
			@Override
			public void onCallback(int retCode, String rs, SsjjFNParams p) {
				
				/**录音回调*/
				if(11 == retCode){//11:录音时,振幅监听
					//振幅
					int amplitude = p.get("amplitude",0);
					
					//振幅等级，amplitudeLevel / amplitudeMaxLevel 就是声音振幅比
					int amplitudeLevel = p.get("amplitudeLevel",0);
					
					UnityUtils.SendLuaEvent("NativeDefine.EVENT_SPEECH_MANAGER_VOLUME_CHANGED", "[" + amplitude + "," + amplitudeLevel + "]");
					// Returning here keeps the frequent amplitude ticks out of the completion
					// checks below.
					return;//回调返回，防止后面的判断
				}
				
				if (12 == retCode) {
					//字符串 savePath 为amr格式本地文件路径
					String savePath = p.get("savePath");
					
					//录音时长
					int duration = p.get("duration",0);
					
					// The upload reads amrUrl rather than this savePath; the two match because
					// startTalk records into amrUrl.
					uploadMP3();
					// Type 2, state 0 is a normal finish: the duration goes as text in data and
					// the path goes in extra.
					fnServerReturn(2, 0, duration + "", savePath);
					ZLogger.Info("录音完成 时长{0} 路径{1}", duration + "", savePath);
				}
				
				if(15== retCode){//录音超时
					/**录音超时，单次录音时长超过需求时间，录音自动完成*/
					
					//字符串 savePath 为amr格式本地文件路径
					String savePath = p.get("savePath");
					
					//录音时长
					int duration = p.get("duration",0);
					
					//超时时间
					int maxTime = p.get("maxTime",0);
					
					uploadMP3();
					// State 3 marks an automatic finish after a timeout; it is otherwise handled
					// like code 12, and maxTime is only logged.
					fnServerReturn(2, 3, duration + "", savePath);
					ZLogger.Info("录音超时，自动完成录音 时长{0} 超时{1} 路径{2}", duration + "",maxTime + "",savePath);
				}
			}
		});
	}
	
	/**
	 * -------------------------------------------------------------------------接口调用-----------------------------------------------------
	 * 0.开始录音
	 * @param roleId 
	 * @param serverId
	 */
	public void startTalk(String roleId,String serverId){
		SsjjFNParams params = new SsjjFNParams();

		params.put("savePath", amrUrl);// 录音文件生成路径，***.amr
		// A recording longer than 30000 ms ends on its own and arrives as code 15 in the record
		// listener.
		params.put("timeOutMs", "30000");// 开始录音最大持续时长，单位毫秒
		// At a 100 ms period, Lua can receive about ten volume events per second.
		params.put("getAmplitudePeriod", "100");// 录音过程中获取振幅回调的间隔时长
		params.put("amplitudeMaxLevel", "10");// 获取振幅的最大值，即振幅的大小范围
		
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "startRecordVoice", params, new SsjjFNListener() {
			public void onCallback(int retCode, String rs, SsjjFNParams p) {
				if(retCode == 0){
					UnityUtils.SendLuaEvent("NativeDefine.EVENT_SPEECH_MANAGER_STARTTALK_CALLBACK","["+ 0 +"]");
				}else{
					// Success sends the number 0, while failure sends the code as a quoted string
					// followed by the quoted message, e.g. ["5","msg"].
					UnityUtils.SendLuaEvent("NativeDefine.EVENT_SPEECH_MANAGER_STARTTALK_CALLBACK","["+"\"" + retCode + "\"" + "," + JSONObject.quote(rs) + "]");
				}
			}
		});
	}

	/**
	 * 1.结束录音
	 */
	public void stopTalk(){
		SsjjFNParams params = new SsjjFNParams();
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "finishRecordVoice", params, new SsjjFNListener() {
			public void onCallback(int retCode, String rs, SsjjFNParams p) {
				if(retCode == 0){
					// This only reports the request; the finished file still arrives through the
					// record listener.
					UnityUtils.SendLuaEvent("NativeDefine.EVENT_SPEECH_MANAGER_STOPTALK_CALLBACK","["+ 0 +"]");
				}else{
					UnityUtils.SendLuaEvent("NativeDefine.EVENT_SPEECH_MANAGER_STOPTALK_CALLBACK","["+ 1 +"]");
				}
			}
		});
	}
	
	/**
	 * 2.取消录音
	 */
	public void cancelTalk()
	{
		SsjjFNParams params = new SsjjFNParams();
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "cancelRecordVoice", params, new SsjjFNListener() {
			public void onCallback(int retCode, String rs, SsjjFNParams p) {
				if(retCode == 0){
					UnityUtils.SendLuaEvent("NativeDefine.EVENT_SPEECH_MANAGER_CANCELTALK_CALLBACK","["+ 0 +"]");
				}else{
					UnityUtils.SendLuaEvent("NativeDefine.EVENT_SPEECH_MANAGER_CANCELTALK_CALLBACK","["+ 1 +"]");
				}
			}
		});
	}
	
	/**
	 * 3.是否录音中
	 */
	public void IsRecording()
	{
		SsjjFNParams params = new SsjjFNParams();
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "isRecordingVoice", params, new SsjjFNListener() {
			public void onCallback(int retCode, String rs, SsjjFNParams p) {

			}
		});
	}

    public void playVoiceEventListener(){
		SsjjFNParams p = new SsjjFNParams();
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "setCallbackPlayVoice", p, new SsjjFNListener() {
			@Override
			public void onCallback(int retCode, String rs, SsjjFNParams p) {
				/**播放回调*/
				if(10 == retCode){//开始播放

					fnServerReturn(3, 2, "", "");
					ZLogger.Info("开始播放");
				}else if(12 == retCode){//播放完成
					fnServerReturn(3, 0, "", "");
					ZLogger.Info("播放完成");

				}else if(13 == retCode){//播放失败
					fnServerReturn(3, 1, "", "");
					ZLogger.Info("播放失败");
					
				}else if(16 == retCode){ //播放停止
					fnServerReturn(3, 3, "", "");
					ZLogger.Info("停止播放");
				}
			}
		});
	}

	public void playVoice(String voiceFilePath) {
		SsjjFNParams params = new SsjjFNParams();

		params.put("voicePath", voiceFilePath);// 播放录音文件本地路径

		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "startPlayVoice", params, new SsjjFNListener() {
			public void onCallback(int retCode, String rs, SsjjFNParams p) {
				// This result is only logged; Lua learns about playback through the play listener.
				if(retCode == 0){
					ZLogger.Info("开始播放");
				}else{
					ZLogger.Info("播放失败");
				}
			}
		});
	}

	public void stopVoice() {
		SsjjFNParams params = new SsjjFNParams();

		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "stopPlayVoice", params, new SsjjFNListener() {
			public void onCallback(int retCode, String rs, SsjjFNParams p) {
				if(retCode == 0){
					ZLogger.Info("停止播放");
				}else{
					ZLogger.Info("停止失败");
				}
			}
		});
	}

	public void isPlayingVoice() {
		SsjjFNParams params = new SsjjFNParams();
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "isPlayingVoice", params, new SsjjFNListener() {
			public void onCallback(int retCode, String rs, SsjjFNParams p) {
				if(retCode == 0){
					ZLogger.Info("停止播放");
				}else{
					ZLogger.Info("停止失败");
				}
			}
		});
	}
	
	public void baiduSpeechToText(final String vcode) {
		SsjjFNParams params = new SsjjFNParams();
		//手机本地录音文件路径
		params.put("voicePath", amrUrl);
		//录音文件格式
		params.put("format", "amr");
		//采样率
		params.put("rate", "8000");
		
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "baiduSpeechToText", params, new SsjjFNListener() {
			public void onCallback(int retCode, String rs, SsjjFNParams p) {
				if(retCode == 0){
					//识别出的文本
					resultsText = p.get("text", "");
					
					// vcode is inserted between literal quotes without escaping, while the
					// recognized text is escaped by JSONObject.quote.
					UnityUtils.SendLuaEvent("NativeDefine.EVENT_SPEECH_MANAGER_IFLYTEK_RETURN","[\"" + vcode + "\"," + JSONObject.quote(resultsText) + "]");
					ZLogger.Info("百度识别返回：{0}:{1}",vcode,resultsText);
				}else{
					UnityUtils.SendLuaEvent("NativeDefine.EVENT_SPEECH_MANAGER_IFLYTEK_RETURN","[\"" + vcode + "\",\"error\"]");
					ZLogger.Info("百度识别失败");
				}

			}
		});
	}

    /**
     * Returns the last recognized text, or null before any recognition has succeeded.
     */
    public String getResultsText() {
        return resultsText;
    }

	public String getServerId() {
		return mServerId;
	}

	public String getRoleId() {
		return mRoleId;
	}
	
	public String GetVoicePath() {
		return voicePath;
	}
}
