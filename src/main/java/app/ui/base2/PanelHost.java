package app.ui.base2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 *
 * 面板容器
 **/
public interface PanelHost {

    void onCreate(Bundle savedInstanceState);
    ViewGroup getContainer();

    void attach();
    void detach();
    void hide();

    void attachFragment(Fragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void handleIntent(Intent intent);
    void inflateView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void onDestroy();
}
