package media.uri;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import video.VideoDecoder;

import java.io.InputStream;

import load.Options;
import mediastore.MediaStoreUtil;
import mediastore.ThumbFetcher;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.MultiModelLoaderFactory;
import signature.ObjectKey;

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
        // Only thumbnail-sized requests whose TARGET_FRAME option is exactly -1 are served. Every
        // other request returns null and is left to other loaders.
        if (MediaStoreUtil.isThumbnailSize(width, height) && isFileSizeUnknown(options)) {
            return new ModelLoader.LoadData<>(new ObjectKey(uri), ThumbFetcher.buildVideoFetcher(context, uri));
        }
        return null;
    }

    public final boolean isFileSizeUnknown(Options options) {
        Long size = options.get(VideoDecoder.TARGET_FRAME);
        // A missing option (null) gives false, the same as any value other than -1.
        return size != null && size == -1;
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
    }
}
