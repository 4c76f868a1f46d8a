/*
 * Base for the app's fragments. onAttach keeps the Context, and onCreateView inflates the layout
 * id from setLayout(), then passes the view to initView and initData before returning it. The
 * class also owns a single progress dialog, shown through showProgressDialog and dismissed when
 * the view is destroyed.
 */
package com.syrarex.business.europebusiness.ui.fragment.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syrarex.business.europebusiness.R;

public abstract class BaseFragment extends Fragment {
    protected Context context;
    private ProgressDialog dialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts, the dialog and subclasses; it stays null until the fragment is
        // attached.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(setLayout(), container, false);
        // initView runs before initData, so data loading can rely on the views already being
        // bound.
        initView(view);
        initData();
        return view;
    }

    protected void showToastShort(String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    protected void showToastLong(String str) {
        Toast.makeText(context, str, Toast.LENGTH_LONG).show();

    }

    protected void showProgressDialog() {
        showProgressDialog(getString(R.string.info_loading));
    }

    protected void showProgressDialog(String info) {
        // One dialog per fragment, built lazily and reused by every later show with its message.
        if (dialog == null) {
            dialog = new ProgressDialog(context);
        }
        dialog.setMessage(info);
        dialog.show();
    }

    protected void dismissProgressDialog() {
        // dialog is null when no dialog was ever shown, which makes this call harmless at any
        // time.
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    @Override
    public void onDestroyView() {
        // A showing dialog is dismissed before the view is torn down, so it does not stay on
        // screen after this fragment's view is gone.
        dismissProgressDialog();
        super.onDestroyView();
    }

    protected abstract int setLayout();


    protected void initData() {

    }

    protected abstract void initView(View view);
}
