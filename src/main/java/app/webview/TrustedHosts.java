/*
 * Two fixed host lists, app and payment, that AppWebViewClient matches by equality or by a
 * "."-prefixed suffix.
 */
package app.webview;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class TrustedHosts {

    public static final List appHosts;
    public static final List paymentHosts;

    static {
        appHosts = CollectionsKt.listOf(new String[]{"app.portal.example", "portal.example"});
        paymentHosts = CollectionsKt.listOf(new String[]{"sep.shaparak.ir", "shaparak.ir"});
    }
}
