/*
 * Lets the user edit their nickname and save it through the presenter. The field starts with the
 * nickname passed in the arguments. A text watcher enables the "Save" label only while the text
 * differs from that value. A click on Save shows a loading dialog and sends the text; the
 * presenter's result comes back through onUpdateNickName, which closes the dialog and shows a
 * success or failure toast.
 */
package com.zenribex.nas.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.zenribex.nas.R;
import com.zenribex.nas.model.ResultResponse;
import com.zenribex.nas.present.NickNamePresent;
import com.zenribex.nas.ui.widget.BaseTitleBar;
import com.zenribex.nas.ui.widget.EditTextButtonView;
import com.zenribex.nas.ui.widget.LoadingDialog;

import me.yokeyword.fragmentation.SupportFragment;

public class NickNameFragment extends SupportFragment<NickNamePresent> implements TextWatcher {
    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;
    @BindView(R.id.edit_view)
    EditTextButtonView edit_view;
    /**
     * The nickname from the arguments, used as the baseline for deciding whether Save is enabled.
     */
    private String mNickName;
    private TextView saveText;
    private LoadingDialog dialog;

    public static NickNameFragment newInstance(String nickName) {
        Bundle args = new Bundle();
        args.putString("NICKNAME", nickName);
        NickNameFragment fragment = new NickNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_nickname;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleBar.setTitle(R.string.DM_Me_PerCenter_Nickname)
                .setUploadLayoutVisible(View.GONE)
                .showBackLayout(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        _mActivity.onBackPressedSupport();
                    }
                })
                .hideTaskLayout()
                .hideEditLayout();
        // Reuses the title bar's select-all text view as a "Save" button, grey while disabled.
        saveText = titleBar.getSelectAllText();
        saveText.setVisibility(View.VISIBLE);
        saveText.setTextColor(Color.LTGRAY);
        saveText.setText("保存");
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is created here and stored in a field, so onUpdateNickName expects a
                // save click to have happened first.
                dialog = new LoadingDialog(_mActivity).setMessage("正在保存...");
                dialog.show();
                getP().updateUserInfo(edit_view.getEditTextView().getText().toString());
            }
        });
        // Save starts disabled, because the field initially holds the unchanged nickname; set
        // after the listener, which would make it clickable again.
        saveText.setClickable(false);

        edit_view.setStyle(2);
        // With no nickname, the field shows the hint "please enter a nickname".
        mNickName = getArguments().getString("NICKNAME");
        if (mNickName != null) {
            edit_view.getEditTextView().setText(mNickName);
        } else {
            edit_view.getEditTextView().setHint("请输入昵称");
        }
        // The watcher is added after the initial setText, so filling the field does not enable
        // Save.
        edit_view.getEditTextView().addTextChangedListener(this);
        Editable etext = edit_view.getEditTextView().getText();
        // Places the cursor at the end of the current text.
        Selection.setSelection(etext, etext.length());
    }

    @Override
    public NickNamePresent newP() {
        return new NickNamePresent();
    }

    /**
     * 更新用户信息结果回调
     *
     * @param result
     */
    public void onUpdateNickName(ResultResponse result) {
        // A null result and any code other than 0 both count as failure. On success Save goes back
        // to the grey, disabled state.
        dialog.dismiss();
        if (result != null && result.getCode() == 0) {
            saveText.setTextColor(Color.LTGRAY);
            saveText.setClickable(false);
            Toast.makeText(_mActivity, "保存成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(_mActivity, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Save is enabled only when the text differs from the original nickname. Typing back the
        // original text turns it off again.
        if (!edit_view.getEditTextView().getText().toString().equals(mNickName)) {
            saveText.setTextColor(Color.WHITE);
            saveText.setClickable(true);
        } else {
            saveText.setTextColor(Color.LTGRAY);
            saveText.setClickable(false);
        }
    }


}
