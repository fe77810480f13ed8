package app.webview;

import java.util.List;

/**
 * Host lists that AppWebViewClient checks against a request's host and its subdomains.
 */
public abstract class TrustedHosts {

    public static final List appHosts;
    public static final List paymentHosts;

    static {
        appHosts = u2.e.J(new String[]{"app.shopapp.example", "shopapp.example"});
        paymentHosts = u2.e.J(new String[]{"sep.shaparak.ir", "shaparak.ir"});
    }
}
