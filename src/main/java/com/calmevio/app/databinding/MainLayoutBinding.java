package com.calmevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calmevio.app.R;

/**
 * The views of res/layout/main_layout.xml, one field per view with an id, written by hand in the
 * form that view binding generates.
 */
public final class MainLayoutBinding {
    public final FrameLayout root;
    public final SwipeRefreshLayout swipeRefresh;
    public final WebView webView;
    public final FrameLayout splashOverlay;
    public final ImageView splashLogo;
    public final LinearLayout errorView;
    public final Button retryButton;

    private MainLayoutBinding(View root) {
        this.root = (FrameLayout) root;
        this.swipeRefresh = root.findViewById(R.id.swipeRefresh);
        this.webView = root.findViewById(R.id.webView);
        this.splashOverlay = root.findViewById(R.id.splashOverlay);
        this.splashLogo = root.findViewById(R.id.splashLogo);
        this.errorView = root.findViewById(R.id.errorView);
        this.retryButton = root.findViewById(R.id.retryButton);
    }

    public static MainLayoutBinding inflate(LayoutInflater inflater) {
        return new MainLayoutBinding(inflater.inflate(R.layout.main_layout, null, false));
    }
}
