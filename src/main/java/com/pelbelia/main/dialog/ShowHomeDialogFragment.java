/*
 * Shows a user's avatar full screen as a dialog that closes on any tap. It reads the target user
 * from its arguments, requests that user's home data and loads the avatar image when it arrives.
 * onDestroyView drops the image view so a late response is ignored, and onDismiss informs an
 * optional listener.
 */
package com.pelbelia.main.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * 个人主页头部点开后的大图，点击关闭
 */
public class ShowHomeDialogFragment extends DialogFragment {

    private String mToUid;
    private int mPosition;
    private ImageView mImage;
    private IOnDialogDismissListener mOnDialogDismissListener;

    public ShowHomeDialogFragment() {
    }

    public void setOnDialogDismissListener(IOnDialogDismissListener listener) {
        mOnDialogDismissListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so the fullscreen theme without a title bar
        // takes effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_show_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Callers must set arguments with toUid; without any, getArguments returns null and the
        // next line throws.
        Bundle bundle = getArguments();
        mToUid = bundle.getString("toUid");
        mPosition = bundle.getInt("position", 0);
        mImage = view.findViewById(R.id.iv_big_head);
        // The whole root view acts as the close button.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        MainHttpUtil.getUserHome(mToUid, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // The null check covers a response arriving after onDestroyView has cleared the
                // view; failures and empty info change nothing.
                if (code == 0 && info.length > 0 && mImage != null) {
                    String avatar = JSON.parseObject(info[0]).getString("avatar");
                    // An empty avatar leaves the image as the layout set it.
                    if (!TextUtils.isEmpty(avatar)) {
                        ImgLoader.display(mImage.getContext(), avatar, mImage);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        mImage = null;
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The listener runs after the base dismissal handling and is skipped when none was set.
        super.onDismiss(dialog);
        if (mOnDialogDismissListener != null) {
            mOnDialogDismissListener.onDismiss();
        }
    }

    public interface IOnDialogDismissListener {
        void onDismiss();
    }
}
