/*
 * Tests the SpeechManager bridge. Each test calls start(), then drives a SpeechManager method
 * through call() with a JSON argument array and checks the SDK call in the fnsdk() log. It then
 * answers that SDK function with a code and key/value pairs and checks the arguments of the Lua
 * event that follows. Optional SDK functions count as supported only once they are added to
 * StandIn.supported, so each test adds them before the call that needs them.
 */
package com.ralsator.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ssjj.fnsdk.StandIn;

import org.junit.Test;

public class SpeechManagerTest extends GameTest {
    /**
     * One Lua event carries several results, and its first element tells which: 0 is upload, 1 is
     * download, 2 is a finished recording and 3 is playback.
     */
    private static final String RETURN = "NativeDefine.EVENT_SPEECH_MANAGER_FN_RETURN";

    @Test
    public void talkCallsAnswerLua() throws Exception {
        start();
        call("SpeechManager.startTalk", "[\"role1\",\"s1\"]");
        // The regex accepts any directory before UnityVoice, and its doubled backslash matches the
        // "\/" that JSON writes for "/".
        assertTrue(fnsdk().matches("(?s).*startRecordVoice \\[\\{\"savePath\":\"[^\"]*UnityVoice\\\\/amrFile.amr\",\"timeOutMs\":\"30000\",.*"));
        answer("startRecordVoice", 0);
        assertEquals("[0]", lua("NativeDefine.EVENT_SPEECH_MANAGER_STARTTALK_CALLBACK"));
        // A nonzero code reaches Lua as its text followed by "err", while code 0 arrives as a bare
        // number.
        answer("startRecordVoice", 3);
        assertEquals("[\"3\",\"err\"]", lua("NativeDefine.EVENT_SPEECH_MANAGER_STARTTALK_CALLBACK"));
        call("SpeechManager.stopTalk", "[]");
        // Code 2 from finishRecordVoice reaches Lua as 1, so the stop callback does not pass the
        // SDK code through as it is.
        answer("finishRecordVoice", 2);
        assertEquals("[1]", lua("NativeDefine.EVENT_SPEECH_MANAGER_STOPTALK_CALLBACK"));
        call("SpeechManager.cancelTalk", "[]");
        answer("cancelRecordVoice", 0);
        assertEquals("[0]", lua("NativeDefine.EVENT_SPEECH_MANAGER_CANCELTALK_CALLBACK"));
    }

    @Test
    public void recordListenerReportsAmplitudeAndUploadsWhenDoneOrTimedOut() throws Exception {
        start();
        // uploadVoice must be supported before startTalk for the finished recording to be
        // uploaded.
        StandIn.supported.add("uploadVoice");
        call("SpeechManager.startTalk", "[\"role1\",\"s1\"]");
        // State 11 reports the volume: the text "5" arrives in Lua as the number 5, and no upload
        // starts.
        answer("setCallbackRecordVoice", 11, "amplitude", "5", "amplitudeLevel", 4);
        assertEquals("[5,4]", lua("NativeDefine.EVENT_SPEECH_MANAGER_VOLUME_CHANGED"));
        assertNull(kept("uploadVoice"));
        // State 12 uploads with the roleId and serverId that startTalk was given, and it logs the
        // duration and path.
        answer("setCallbackRecordVoice", 12, "savePath", "/v/a.amr", "duration", 3);
        assertEquals("[2,0,\"3\",\"\\/v\\/a.amr\"]", lua(RETURN));
        assertTrue(fnsdk().contains("uploadVoice [{\"roleId\":\"role1\",\"serverId\":\"s1\",\"voicePath\":"));
        assertTrue(unity().contains("Game.LoggerInfo 录音完成 时长3 路径/v/a.amr"));
        // State 15, here with duration equal to maxTime (30), gives result 3 and uploads a second
        // time.
        answer("setCallbackRecordVoice", 15, "savePath", "/v/a.amr", "duration", 30, "maxTime", 30);
        assertEquals("[2,3,\"30\",\"\\/v\\/a.amr\"]", lua(RETURN));
        // split returns one more piece than there are matches, and params follow each match, so no
        // trailing piece is dropped.
        assertEquals(2, fnsdk().split("uploadVoice").length - 1);
    }

    @Test
    public void uploadedVoiceIsRecognised() throws Exception {
        start();
        StandIn.supported.add("uploadVoice");
        // Without startTalk, state 12 still leads to an upload.
        answer("setCallbackRecordVoice", 12, "savePath", "/v/a.amr", "duration", 3);
        answer("uploadVoice", 0, "vcode", "v1");
        assertEquals("[0,0,\"v1\",\"success\"]", lua(RETURN));
        // Speech-to-text is sent the recording file amrFile.amr, not the savePath /v/a.amr from
        // the callback.
        assertTrue(fnsdk().matches("(?s).*baiduSpeechToText \\[\\{\"voicePath\":\"[^\"]*amrFile.amr\",\"format\":\"amr\",\"rate\":\"8000\"}].*"));
        answer("baiduSpeechToText", 0, "text", "hello");
        assertEquals("[\"v1\",\"hello\"]", lua("NativeDefine.EVENT_SPEECH_MANAGER_IFLYTEK_RETURN"));
        assertEquals("hello", call("SpeechManager.getResultString", "[]"));
        // A failed recognition sends "error" to Lua but keeps the last text it recognised.
        answer("baiduSpeechToText", 1);
        assertEquals("[\"v1\",\"error\"]", lua("NativeDefine.EVENT_SPEECH_MANAGER_IFLYTEK_RETURN"));
        assertEquals("hello", call("SpeechManager.getResultString", "[]"));
        answer("uploadVoice", 1);
        assertEquals("[0,1,\"err\",\"error\"]", lua(RETURN));
    }

    @Test
    public void voicesDownloadAndPlay() throws Exception {
        start();
        // Without downloadVoice support the call still returns "true", yet no listener is kept for
        // downloadVoice.
        assertEquals("true", call("SpeechManager.downloadMP3", "[\"s1\",\"v9\",\"b.amr\"]"));
        assertNull(kept("downloadVoice"));
        StandIn.supported.add("downloadVoice");
        call("SpeechManager.downloadMP3", "[\"s1\",\"v9\",\"b.amr\"]");
        assertTrue(fnsdk().matches("(?s).*downloadVoice \\[\\{\"serverId\":\"s1\",\"vcode\":\"v9\",\"savePath\":\"[^\"]*UnityVoice\\\\/b.amr\"}].*"));
        answer("downloadVoice", 0, "savePath", "/v/b.amr");
        assertEquals("[1,0,\"\\/v\\/b.amr\",\"v9\"]", lua(RETURN));
        answer("downloadVoice", 4);
        assertEquals("[1,1,\"err\",\"v9\"]", lua(RETURN));

        call("SpeechManager.playVoice", "[\"/v/b.amr\"]");
        call("SpeechManager.stopVoice", "[]");
        assertTrue(fnsdk().contains("startPlayVoice [{\"voicePath\":\"\\/v\\/b.amr\"}]\nstopPlayVoice [{}]"));
        // Each pair is a playback state sent to the listener and the result code Lua then gets at
        // index 1: for example, 13 gives 1.
        int[][] states = {{10, 2}, {12, 0}, {13, 1}, {16, 3}};
        for (int[] state : states) {
            answer("setCallbackPlayVoice", state[0]);
            assertEquals("[3," + state[1] + ",\"\",\"\"]", lua(RETURN));
        }
        call("SpeechManager.setOauthData", "[\"auth\"]");
        // The oauth string is logged unquoted because it is passed as a plain argument, not as
        // params.
        assertTrue(fnsdk().contains("setOauthData [auth]"));
    }
}
