// Stand-in for iFlytek MSC's com.iflytek.cloud.SpeechUnderstander (a cloud speech service, not
// served). It does not listen to a microphone: the words "heard" are the system property
// iflytek.heard. startUnderstanding reports the start of speech, one volume change per word, the
// end of speech, and then the semantic JSON of the phrase: {"text": ..., "semantic": {"slots":
// {"type": "pic"|"music"|"video", "label": ..., "datetime": {"date": "yyyy-MM-dd"}}}}, where type
// comes from a media word in the phrase, the date from today/yesterday, and the label from the
// remaining words. A phrase without a media word gives only "text". No words give error 10118.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class SpeechUnderstander {

    /** The system property holding the words this stand-in hears. */
    public static final String HEARD_PROPERTY = "iflytek.heard";

    private static final int ERROR_NO_SPEECH = 10118;
    private static final int ERROR_BUSY = 20017;
    private static final long WORD_MS = 150;

    private static final Pattern PIC = Pattern.compile("(?i)\\b(pictures?|photos?|images?)\\b|图片|照片");
    private static final Pattern MUSIC = Pattern.compile("(?i)\\b(music|songs?)\\b|音乐|歌曲");
    private static final Pattern VIDEO = Pattern.compile("(?i)\\b(videos?|movies?)\\b|视频|电影");
    private static final Pattern TODAY = Pattern.compile("(?i)\\btoday\\b|今天");
    private static final Pattern YESTERDAY = Pattern.compile("(?i)\\byesterday\\b|昨天");
    private static final Pattern FILLER = Pattern.compile(
            "(?i)\\b(play|show|find|search|for|from|my|me|the|of)\\b|播放|搜索|查找|我的");

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<>();
    private final List<String> mHeard = new ArrayList<>();
    private SpeechUnderstanderListener mListener;
    private boolean mUnderstanding;

    public static SpeechUnderstander createUnderstander(Context context, final InitListener listener) {
        final SpeechUnderstander understander = new SpeechUnderstander();
        if (listener != null) {
            understander.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return understander;
    }

    /** Kept for the session; this stand-in understands English and Chinese words alike. */
    public boolean setParameter(String key, String value) {
        mParams.put(key, value);
        return true;
    }

    public boolean isUnderstanding() {
        return mUnderstanding;
    }

    /** Returns 0 when listening starts, an error code when it is already listening. */
    public int startUnderstanding(final SpeechUnderstanderListener listener) {
        if (mUnderstanding) {
            return ERROR_BUSY;
        }
        mListener = listener;
        mUnderstanding = true;
        mHeard.clear();
        String phrase = System.getProperty(HEARD_PROPERTY, "").trim();
        final String[] words = phrase.isEmpty() ? new String[0] : phrase.split("\\s+");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
            }
        });
        for (int i = 0; i < words.length; i++) {
            final String word = words[i];
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHeard.add(word);
                    listener.onVolumeChanged(Math.min(30, 4 * word.length()),
                            word.getBytes(Charset.forName("UTF-8")));
                }
            }, (i + 1) * WORD_MS);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, (words.length + 1) * WORD_MS);
        return 0;
    }

    /** Stops listening; what was heard so far is understood. */
    public void stopUnderstanding() {
        if (mUnderstanding) {
            mHandler.removeCallbacksAndMessages(null);
            finish();
        }
    }

    /** Stops listening with no result. */
    public void cancel() {
        mHandler.removeCallbacksAndMessages(null);
        mUnderstanding = false;
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private void finish() {
        mUnderstanding = false;
        mListener.onEndOfSpeech();
        if (mHeard.isEmpty()) {
            mListener.onError(new SpeechError(ERROR_NO_SPEECH, "No speech was heard"));
            return;
        }
        StringBuilder text = new StringBuilder();
        for (String word : mHeard) {
            text.append(text.length() == 0 ? "" : " ").append(word);
        }
        try {
            mListener.onResult(new UnderstanderResult(understand(text.toString()).toString()));
        } catch (JSONException e) {
            mListener.onError(new SpeechError(ERROR_NO_SPEECH, e.getMessage()));
        }
    }

    private static JSONObject understand(String text) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("text", text);
        String type = PIC.matcher(text).find() ? "pic"
                : MUSIC.matcher(text).find() ? "music"
                : VIDEO.matcher(text).find() ? "video" : null;
        if (type == null) {
            return result;
        }
        JSONObject slots = new JSONObject();
        slots.put("type", type);
        Calendar day = Calendar.getInstance();
        boolean dated = TODAY.matcher(text).find();
        if (YESTERDAY.matcher(text).find()) {
            day.add(Calendar.DAY_OF_MONTH, -1);
            dated = true;
        }
        if (dated) {
            slots.put("datetime", new JSONObject().put("date",
                    new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime())));
        }
        String label = text;
        for (Pattern p : new Pattern[]{PIC, MUSIC, VIDEO, TODAY, YESTERDAY, FILLER}) {
            label = p.matcher(label).replaceAll(" ");
        }
        label = label.replaceAll("\\s+", " ").trim();
        if (!label.isEmpty()) {
            slots.put("label", label);
        }
        result.put("semantic", new JSONObject().put("slots", slots));
        return result;
    }
}
