/*
 * Starts Picasso requests with no image source, leaving the caller to chain options and a target.
 */
package unnamed;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/** Image loading through Picasso. */
public final class ImageLoader {
    private ImageLoader() {
    }

    /** A request with no image yet: into() shows its placeholder. */
    public static RequestCreator with(Context context) {
        return Picasso.with(context).load((String) null);
    }
}
