package media.uri;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import java.io.InputStream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

/**
 * Serves MediaStore video Uris as InputStreams through a video thumbnail fetcher. It does so only
 * in the narrow case checked in buildLoadData.
 */
public class UriStreamLoader implements ModelLoader<Uri, InputStream> {

    public final Context context;

    public UriStreamLoader(Context context) {
        // Keeps the application context, so the loader never holds the Activity or other Context
        // it was given.
        this.context = context.getApplicationContext();
    }

    /**
     * 决策,是否可以解析成功
     */
    @Override
    public boolean handles(@NonNull Uri uri) {
        return MediaStoreUtil.isMediaStoreVideoUri(uri);
    }

    @Nullable
    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
        // Only thumbnail-sized requests whose TARGET_FRAME option is DEFAULT_FRAME are served. Every
        // other request returns null and is left to other loaders.
        if (MediaStoreUtil.isThumbnailSize(width, height) && isRequestingDefaultFrame(options)) {
            return new ModelLoader.LoadData<>(new ObjectKey(uri), ThumbFetcher.buildVideoFetcher(context, uri));
        }
        return null;
    }

    public final boolean isRequestingDefaultFrame(Options options) {
        Long specifiedFrame = options.get(VideoDecoder.TARGET_FRAME);
        // A missing option (null) gives false, the same as any value other than DEFAULT_FRAME.
        return specifiedFrame != null && specifiedFrame == VideoDecoder.DEFAULT_FRAME;
    }

    /**
     * Registers the factory with Glide ahead of its own Uri loaders, so MediaStore video Uris at
     * thumbnail size come through this loader. Called where the app sets up image loading.
     */
    public static void register(Context context) {
        Glide.get(context).getRegistry().prepend(Uri.class, InputStream.class, new Factory(context));
    }

    /**
     * Factory for loading {@link InputStream}s from Uris.
     */
    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
        public final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new UriStreamLoader(context);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
