// Stand-in for the Facebook SDK 3.x LoginButton (sign-in service, not rebuilt): a plain Button.
// Its sign-in settings are ignored and clicking it signs no one in; tests use
// Session.openForTest instead.
package com.facebook.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.FacebookException;

import java.util.List;

public class LoginButton extends Button {

    public interface OnErrorListener {
        void onError(FacebookException error);
    }

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnErrorListener(OnErrorListener listener) {
    }

    public void setReadPermissions(List<String> permissions) {
    }

    public void setFragment(Fragment fragment) {
    }
}
