package com.evravio.callshow.ydlsdq.pet;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.evravio.callshow.ydlsdq.R;

import java.util.ArrayList;

import unnamed.BaseImageOptions;
import unnamed.CenterCropTransform;
import unnamed.CropTransform;
import unnamed.CrossFadeFactory;
import unnamed.DrawableTransitions;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageRequest;
import unnamed.MultiTransform;
import unnamed.RotateTransform;
import unnamed.RoundedCornersTransform;
import unnamed.SignatureKey;

/**
 * Loads images through ImageLoader into this view with placeholder and error resources. The
 * transform fields are read when a load starts, so set them before calling a setter.
 */
public class RemoteImageView extends AppCompatImageView {

    public int defaultImageResource = R.mipmap.trans_logo;
    public int errorImageResource = R.mipmap.trans_logo;
    public CropTransform placeholderTransform;
    public RotateTransform transformation;
    public RoundedCornersTransform cornerTransformation; // 圆角变换

    public RemoteImageView(Context context) {
        super(context);
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void loadUpdatingUri(ImageRequest requestBuilder) {
        BaseImageOptions options = new ImageOptions()
                .centerCrop()
                .placeholder(defaultImageResource)
                .error(errorImageResource)
                .signature(new SignatureKey(System.currentTimeMillis()));

        // With placeholderTransform set, center crop is applied and then this transform.
        if (placeholderTransform != null) {
            options.centerCrop();
            options.transform(placeholderTransform);
        }

        if (cornerTransformation != null) {
            options.transform(cornerTransformation);
        }

        // Cross-fade of 300 ms from the placeholder to the loaded image.
        CrossFadeFactory crossFadeFactory = new CrossFadeFactory.Builder(300)
                .setCrossFadeEnabled(true)
                .build();

        // Also requests a thumbnail at 0.5 of the target size.
        requestBuilder.thumbnail(0.5f);
        requestBuilder.apply(options).transition(DrawableTransitions.with(crossFadeFactory));
        requestBuilder.into(this);
    }

    private void loadResourceRounded(ImageRequest requestBuilder, int errorImage) {
        BaseImageOptions options = new ImageOptions()
                .placeholder(defaultImageResource)
                .error(errorImageResource);

        if (placeholderTransform != null) {
            options.centerCrop();
            options.transform(placeholderTransform);
        }

        // cornerTransformation only acts as a switch here. Its own settings are not used. The
        // chain is center crop, then 10-radius corners on all sides, then an optional rotation.
        if (cornerTransformation != null) {
            ArrayList transformations = new ArrayList<>();
            transformations.add(new CenterCropTransform());
            transformations.add(new RoundedCornersTransform(10, 0, RoundedCornersTransform.CornerType.ALL));
            // Any non-null transformation adds a 90-degree turn. Its own angle is not used.
            if (transformation != null) {
                transformations.add(new RotateTransform(90));
            }
            options.transform(new MultiTransform<>(transformations));
        }

        requestBuilder.thumbnail(0.5f);
        requestBuilder.apply(options);
        // The per-call error image is set after the options, in addition to errorImageResource.
        requestBuilder.errorImage(errorImage);
        requestBuilder.into(this);
    }

    private void loadUriWithError(ImageRequest requestBuilder, int errorImage) {
        BaseImageOptions options = new ImageOptions()
                .placeholder(defaultImageResource)
                .error(errorImageResource);

        if (placeholderTransform != null) {
            options.centerCrop();
            options.transform(placeholderTransform);
        }

        if (cornerTransformation != null) {
            options.transform(cornerTransformation);
        }

        requestBuilder.thumbnail(0.5f);
        requestBuilder.apply(options);
        requestBuilder.errorImage(errorImage);
        requestBuilder.into(this);
    }

    private void loadImage(ImageRequest requestBuilder) {
        BaseImageOptions options = new ImageOptions()
                .placeholder(defaultImageResource)
                .error(errorImageResource);

        if (placeholderTransform != null) {
            options.centerCrop();
            options.transform(placeholderTransform);
        }

        if (cornerTransformation != null) {
            options.transform(cornerTransformation);
        }

        requestBuilder.thumbnail(0.5f);
        requestBuilder.apply(options);
        requestBuilder.into(this);
    }

    private void loadUriSized(ImageRequest requestBuilder, int width, int height) {
        BaseImageOptions options = new ImageOptions()
                .placeholder(defaultImageResource)
                .error(errorImageResource);

        if (placeholderTransform != null) {
            options.centerCrop();
            options.transform(placeholderTransform);
        }

        if (cornerTransformation != null) {
            options.transform(cornerTransformation);
        }

        requestBuilder.thumbnail(0.5f);
        requestBuilder.apply(options);
        // Loads at exactly width by height instead of the view's size.
        requestBuilder.override(width, height);
        requestBuilder.into(this);
    }

    public void setDefaultImageResource(Integer resource) {
        this.defaultImageResource = resource;
    }

    public void setErrorImageResource(Integer resource) {
        this.errorImageResource = resource;
    }

    /**
     * Routes resources through the loader so placeholders and transforms also apply to local
     * images.
     */
    @Override
    public void setImageResource(int resource) {
        loadImage(ImageLoader.with(getContext()).loadResource(resource));
    }

    public void setImageUri(String uri) {
        loadImage(ImageLoader.with(getContext()).loadUrl(uri));
    }

    public void setTransformation(RotateTransform transformation) {
        this.transformation = transformation;
    }

    public void setTransformation(RoundedCornersTransform transformation) {
        this.cornerTransformation = transformation;
    }

    /**
     * The string is loaded as a URL, the same as setImageUri.
     */
    public void setImageResource(String uri) {
        loadImage(ImageLoader.with(getContext()).loadUrl(uri));
    }

    public void setUpdateImageUri(String uri) {
        loadUpdatingUri(ImageLoader.with(getContext()).loadUrl(uri));
    }

    public void setImageUriSized(String uri, int width, int height) {
        loadUriSized(ImageLoader.with(getContext()).loadUrl(uri), width, height);
    }

    public void setImageUriWithError(String uri, int errorImage) {
        loadUriWithError(ImageLoader.with(getContext()).loadUrl(uri), errorImage);
    }

    /**
     * Goes through the rounded loader, so rounding and rotation follow cornerTransformation and
     * transformation.
     */
    public void setImageResourceWithError(int imageResource, int errorImage) {
        loadResourceRounded(ImageLoader.with(getContext()).loadResource(imageResource), errorImage);
    }

    public void setImageUriRounded(String url, int errorImage) {
        loadResourceRounded(ImageLoader.with(getContext()).loadUrl(url), errorImage);
    }

}
