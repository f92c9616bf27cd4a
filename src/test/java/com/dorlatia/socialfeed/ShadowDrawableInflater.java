package com.dorlatia.socialfeed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The support library's TintResources are made with the system class loader, which here also
 * holds the framework jar outside Robolectric's sandbox; framework drawables named by class
 * (ProgressBar's) are loaded from the sandbox instead, as on a device.
 */
@Implements(value = DrawableInflater.class, isInAndroidSdk = false)
public class ShadowDrawableInflater {
    @RealObject
    DrawableInflater realInflater;

    @Implementation
    protected void __constructor__(Resources resources, ClassLoader classLoader) {
        Shadow.invokeConstructor(DrawableInflater.class, realInflater,
                ClassParameter.from(Resources.class, resources),
                ClassParameter.from(ClassLoader.class, Drawable.class.getClassLoader()));
    }
}
