/*
 * Wraps Glide so that each public setter builds a RequestBuilder from the view's context and hands
 * it to one private loader, which applies shared options and loads into this view. Every loader
 * sets the placeholder and error resources from the fields, requests a half-size thumbnail first,
 * and adds the crop and corner transforms when those fields are non-null. The loaders differ in
 * their extras: a time-based signature with a cross-fade, a fixed size, a per-call error image, or
 * a combined crop, rounding and rotation chain.
 */
package com.evravio.callshow.ydlsdq.pet;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.evravio.callshow.ydlsdq.R;

import java.util.ArrayList;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.Rotate;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.signature.ObjectKey;

import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Loads images through Glide into this view with placeholder and error resources. The
 * transform fields are read when a load starts, so set them before calling a setter.
 */
public class RemoteImageView extends AppCompatImageView {

    /**
     * Both start as the same mipmap; the setters below replace them, and the change applies only
     * to loads started afterwards.
     */
    public int defaultImageResource = R.mipmap.trans_logo;
    public int errorImageResource = R.mipmap.trans_logo;
    public CropTransformation placeholderTransform;
    /**
     * Only its presence is checked, in loadResourceRounded, which then adds its own 90-degree
     * Rotate.
     */
    public Rotate transformation;
    public RoundedCornersTransformation cornerTransformation; // 圆角变换

    public RemoteImageView(Context context) {
        super(context);
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The signature uses the current time, so the cache key differs on each call and Glide fetches
     * the source again instead of reusing a cached result; the new image then cross-fades in over
     * 300 ms.
     */
    private void loadUpdatingUri(RequestBuilder<Drawable> requestBuilder) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(defaultImageResource)
                .error(errorImageResource)
                .signature(new ObjectKey(System.currentTimeMillis()));

        if (placeholderTransform != null) {
            options.centerCrop();
            options.transform(placeholderTransform);
        }

        if (cornerTransformation != null) {
            options.transform(cornerTransformation);
        }

        DrawableCrossFadeFactory crossFadeFactory = new DrawableCrossFadeFactory.Builder(300)
                .setCrossFadeEnabled(true)
                .build();

        requestBuilder.thumbnail(0.5f);
        requestBuilder.apply(options).transition(DrawableTransitionOptions.with(crossFadeFactory));
        requestBuilder.into(this);
    }

    /**
     * When a corner transform is set, the field itself is not applied. A new chain is used
     * instead: a center crop, corners of radius 10 with margin 0 on all sides, and a 90-degree
     * turn if a Rotate is set. The per-call errorImage goes on the builder, alongside the
     * field-based error in the options.
     */
    private void loadResourceRounded(RequestBuilder<Drawable> requestBuilder, int errorImage) {
        RequestOptions options = new RequestOptions()
                .placeholder(defaultImageResource)
                .error(errorImageResource);

        if (placeholderTransform != null) {
            options.centerCrop();
            options.transform(placeholderTransform);
        }

        if (cornerTransformation != null) {
            ArrayList transformations = new ArrayList<>();
            transformations.add(new CenterCrop());
            transformations.add(new RoundedCornersTransformation(10, 0, RoundedCornersTransformation.CornerType.ALL));
            if (transformation != null) {
                transformations.add(new Rotate(90));
            }
            options.transform(new MultiTransformation<>(transformations));
        }

        requestBuilder.thumbnail(0.5f);
        requestBuilder.apply(options);
        requestBuilder.error(errorImage);
        requestBuilder.into(this);
    }

    /**
     * Same steps as loadImage, except that errorImage is also passed to the builder's error call
     * for a failed load.
     */
    private void loadUriWithError(RequestBuilder<Drawable> requestBuilder, int errorImage) {
        RequestOptions options = new RequestOptions()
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
        requestBuilder.error(errorImage);
        requestBuilder.into(this);
    }

    private void loadImage(RequestBuilder<Drawable> requestBuilder) {
        RequestOptions options = new RequestOptions()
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

    /**
     * override fixes the decoded size at width by height pixels instead of sizing the image to the
     * view.
     */
    private void loadUriSized(RequestBuilder<Drawable> requestBuilder, int width, int height) {
        RequestOptions options = new RequestOptions()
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
        requestBuilder.override(width, height);
        requestBuilder.into(this);
    }

    public void setDefaultImageResource(Integer resource) {
        this.defaultImageResource = resource;
    }

    public void setErrorImageResource(Integer resource) {
        this.errorImageResource = resource;
    }

    @Override
    public void setImageResource(int resource) {
        // Overriding the int setter sends plain resource ids through Glide as well, so they also
        // get the placeholder and transforms.
        loadImage(Glide.with(getContext()).load(resource));
    }

    public void setImageUri(String uri) {
        loadImage(Glide.with(getContext()).load(uri));
    }

    /**
     * The overload is chosen by argument type: a Rotate fills transformation, and a
     * RoundedCornersTransformation fills cornerTransformation.
     */
    public void setTransformation(Rotate transformation) {
        this.transformation = transformation;
    }

    public void setTransformation(RoundedCornersTransformation transformation) {
        this.cornerTransformation = transformation;
    }

    /**
     * Takes a URI string and does the same thing as setImageUri.
     */
    public void setImageResource(String uri) {
        loadImage(Glide.with(getContext()).load(uri));
    }

    public void setUpdateImageUri(String uri) {
        loadUpdatingUri(Glide.with(getContext()).load(uri));
    }

    public void setImageUriSized(String uri, int width, int height) {
        loadUriSized(Glide.with(getContext()).load(uri), width, height);
    }

    public void setImageUriWithError(String uri, int errorImage) {
        loadUriWithError(Glide.with(getContext()).load(uri), errorImage);
    }

    /**
     * This method and setImageUriRounded both go through loadResourceRounded, so their result
     * depends on whether a corner transform is set.
     */
    public void setImageResourceWithError(int imageResource, int errorImage) {
        loadResourceRounded(Glide.with(getContext()).load(imageResource), errorImage);
    }

    public void setImageUriRounded(String url, int errorImage) {
        loadResourceRounded(Glide.with(getContext()).load(url), errorImage);
    }

}
