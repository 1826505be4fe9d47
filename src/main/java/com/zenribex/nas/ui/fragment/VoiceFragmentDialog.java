/*
 * Full-screen translucent dialog that records one spoken query with the iFlytek SpeechUnderstander
 * and turns the semantic result into search parameters. Creating the view creates the
 * understander. Its init callback sets the language and starts listening, and the understanding
 * listener updates the volume icon and status text while the user speaks. The first non-empty
 * result is parsed into a list of strings plus a DMSearchType ordinal, passed to the
 * OnVoiceListener if one is set, and the dialog dismisses itself. Destroying the view cancels and
 * destroys the understander.
 */
package com.zenribex.nas.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenribex.dmcsdk.model.DMSearch;
import com.zenribex.nas.R;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUnderstander;
import com.iflytek.cloud.SpeechUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class VoiceFragmentDialog extends DialogFragment implements View.OnClickListener{

    private SpeechUnderstander mSpeechUnderstander;

    private ImageView iv_voice;

    private TextView tx_voice;

    private OnVoiceListener mListener;

    public static VoiceFragmentDialog newInstance() {

        VoiceFragmentDialog dialog = new VoiceFragmentDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);

        return dialog;
    }

    public void setOnVoiceListener(OnVoiceListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent no-title theme lets the layout cover the whole screen over the caller.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing container as the root attaches the layout to it.
        View parent = inflater.inflate(R.layout.fragment_dailog_voice, container);
        parent.findViewById(R.id.btn_cancel).setOnClickListener(this);
        parent.findViewById(R.id.btn_done).setOnClickListener(this);

        iv_voice = (ImageView) parent.findViewById(R.id.iv_voice);

        tx_voice = (TextView) parent.findViewById(R.id.tx_voice);

        // A new understander is created each time the view is created; onDestroyView destroys it,
        // so each view has its own instance.
        init();
        return parent;
    }

    private void init() {
        mSpeechUnderstander = SpeechUnderstander.createUnderstander(getContext(), mSpeechUdrInitListener);
    }

    /**
     * Fallback used when the semantic slots cannot be read. It returns the top-level "text" field,
     * or null if the JSON is invalid or has no such field, so null can end up in the listener's
     * list.
     */
    private String parseText(String jsonStr) {
        String searchText = null;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
                searchText = jsonObject.getString("text");
                System.out.println("searchText:" + searchText);
            }
        } catch (Exception e) {
        }

        return searchText;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                // Cancel discards the session without delivering a result and closes the dialog at
                // once.
                mSpeechUnderstander.cancel();
                dismiss();
                break;
            case R.id.btn_done:
                // Done only ends recording; the dialog stays open until onResult handles the final
                // result and dismisses it.
                mSpeechUnderstander.stopUnderstanding();
                break;
            default:
                break;
        }
    }

    public void setParam() {
        // Only the "zh" language code selects Mandarin, with the accent set to that code; every
        // other locale is recognised as US English.
        String lng = Locale.getDefault().getLanguage();
        if (lng.equals("zh")) {
            mSpeechUnderstander.setParameter("language", "zh_cn");
            mSpeechUnderstander.setParameter("accent", lng);

        } else {
            mSpeechUnderstander.setParameter("language", "en_us");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSpeechUnderstander != null) {
            mSpeechUnderstander.cancel();
            mSpeechUnderstander.destroy();
        }
    }

    /**
     * params holds the recognised label, then an optional date, or just the raw text on fallback;
     * type is a DMSearchType ordinal, or -1 if the semantic block is missing.
     */
    interface OnVoiceListener {
        void onGetVoiceInfo(List<String> params, int type);
    }

    private InitListener mSpeechUdrInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("voice", "speechUnderstanderListener init() code = " + code);
            // A non-zero code means the engine could not start, so only a toast is shown and
            // nothing is recorded.
            if (code != 0) {
                Toast.makeText(getContext(), "初始化失败,错误码：" + code, Toast.LENGTH_SHORT).show();
            } else {
                setParam();
                // 开始识别，并设置监听器
                if (mSpeechUnderstander.isUnderstanding()) {
                    mSpeechUnderstander.stopUnderstanding();
                } else {
                    int ret = mSpeechUnderstander.startUnderstanding(mSpeechUnderstanderListener);
                    if (ret != 0) {
                        Toast.makeText(getContext(), "语义理解失败,错误码:" + ret, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };


    // 理解监听器。
    private SpeechUnderstanderListener mSpeechUnderstanderListener =
            new SpeechUnderstanderListener() {

                @Override
                public void onResult(UnderstanderResult result) {
                    // A result with null or empty text is ignored and the dialog stays open.
                    if (result != null) {
                        Log.d("voice", result.getResultString());
                        String text = result.getResultString();
                        if (!TextUtils.isEmpty(text)) {
                            List<String> params = new ArrayList<>();
                            int type = -1;
                            // Example: {"semantic":{"slots":{"type":"music","label":"x"}}} gives
                            // TYPE_MUSIC's ordinal and params ["x"]. An unrecognised type value
                            // gives TYPE_UNKNOW's ordinal. If "semantic" or "slots" is missing,
                            // the outer catch leaves type at -1 and params holds the top-level
                            // text.
                            try {
                                JSONObject jsonObject = new JSONObject(text);
                                JSONObject semantic = jsonObject.getJSONObject("semantic");
                                JSONObject slots = semantic.getJSONObject("slots");

                                if (slots != null) {
                                    try {
                                        String typeId = slots.getString("type");
                                        System.out.println("type:" + typeId);
                                        if (typeId.equals("pic")) {
                                            type = DMSearch.DMSearchType.TYPE_PICTURE.ordinal();
                                        } else if (typeId.equals("music")) {
                                            type = DMSearch.DMSearchType.TYPE_MUSIC.ordinal();
                                        } else if (typeId.equals("video")) {
                                            type = DMSearch.DMSearchType.TYPE_VIDEO.ordinal();
                                        } else {
                                            type = DMSearch.DMSearchType.TYPE_UNKNOW.ordinal();
                                        }
                                        String name = slots.getString("label");
                                        System.out.println("label:" + name);
                                        params.add(name);
                                        // The date is optional: a missing or malformed datetime
                                        // adds nothing and keeps the label and type already found.
                                        try {
                                            JSONObject object = slots.getJSONObject("datetime");
                                            String date = object.getString("date");
                                            System.out.println("date:" + date);
                                            params.add(date);

                                        } catch (Exception e) {

                                        }


                                    } catch (Exception e) {
                                        String searchText = parseText(text);
                                        params.add(searchText);
                                    }

                                }
                            } catch (Exception e) {
                                String searchText = parseText(text);
                                params.add(searchText);
                            }

                            if (mListener != null) {
                                mListener.onGetVoiceInfo(params, type);
                            }

                            // The dialog closes after one usable result, whether or not a listener
                            // is set.
                            dismiss();

                        }
                    }
                }

                @Override
                public void onVolumeChanged(int volume, byte[] data) {

                    tx_voice.setText("当前正在说话，音量大小：" + volume);

                    Log.d("voice", "" + data.length);

                    // The volume is bucketed in steps of four. For example, 10 / 4 = 2 picks
                    // voice_2, 27 / 4 = 6 picks voice_6, and any value of 28 or more uses voice_7.
                    switch (volume / 4) {
                        case 0:
                            iv_voice.setImageResource(R.drawable.voice_0);
                            break;
                        case 1:
                            iv_voice.setImageResource(R.drawable.voice_1);
                            break;
                        case 2:
                            iv_voice.setImageResource(R.drawable.voice_2);
                            break;
                        case 3:
                            iv_voice.setImageResource(R.drawable.voice_3);
                            break;
                        case 4:
                            iv_voice.setImageResource(R.drawable.voice_4);
                            break;
                        case 5:
                            iv_voice.setImageResource(R.drawable.voice_5);
                            break;
                        case 6:
                            iv_voice.setImageResource(R.drawable.voice_6);
                            break;
                        default:
                            iv_voice.setImageResource(R.drawable.voice_7);
                            break;
                    }
                }

                @Override
                public void onEndOfSpeech() {
                    tx_voice.setText("结束说话");
                }

                @Override
                public void onBeginOfSpeech() {

                    tx_voice.setText("请开始说话");
                }

                @Override
                public void onError(SpeechError error) {
                    // The error is shown in place of the status text; the dialog stays open until
                    // the user cancels.
                    tx_voice.setText(error.getPlainDescription(true));

                }

                @Override
                public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
                }
            };
}
