/*
 * Click handler that opens its stored URL with the view action through startActivityForResult
 * using request code 10. Any exception, such as no app handling the URL, goes to
 * DP4Android.showUnknownError.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cyvevex.dp4android.DP4Android;

final class UrlClickListener implements View.OnClickListener {
    
    private Activity activity;
    private String urlToOpen;

    UrlClickListener(ListRow listRow, String urlToOpen, Activity activity) {
        this.activity = activity;
        this.urlToOpen = urlToOpen;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = null;

        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen));

            // The result is delivered to onActivityResult() of the calling activity
            activity.startActivityForResult(intent, 10);
        }
        catch (Exception e) {
            DP4Android.showUnknownError(activity, e);
        }
    }
}
