package com.google.android.gms.maps.internal;

import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.StreetViewPanoramaOptions;

import java.lang.reflect.Proxy;

/**
 * Host side (test class path): the maps module that Google Play services ships on a phone, which
 * play-services-maps loads by this name from the Play services package (zzca). It draws nothing: map
 * fragments and views get an empty frame, getMapAsync answers (posted, as the real renderer does once the map
 * is laid out) with a map whose calls are accepted and do nothing (markers, camera, UI settings), booleans
 * false and numbers 0.
 */
public class CreatorImpl extends Binder implements zzf {

    public CreatorImpl() {
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return this;
    }

    @Override
    public int zzd() {
        return 1; // renderer: legacy
    }

    @Override
    public ICameraUpdateFactoryDelegate zze() {
        return inert(ICameraUpdateFactoryDelegate.class);
    }

    @Override
    public IMapFragmentDelegate zzf(IObjectWrapper activity) {
        return map(IMapFragmentDelegate.class);
    }

    @Override
    public IMapViewDelegate zzg(IObjectWrapper context, GoogleMapOptions options) {
        android.content.Context c = (android.content.Context) ObjectWrapper.unwrap(context);
        IObjectWrapper view = ObjectWrapper.wrap(new FrameLayout(c));
        return map(IMapViewDelegate.class, view);
    }

    @Override
    public IStreetViewPanoramaFragmentDelegate zzh(IObjectWrapper activity) {
        return inert(IStreetViewPanoramaFragmentDelegate.class);
    }

    @Override
    public IStreetViewPanoramaViewDelegate zzi(IObjectWrapper context, StreetViewPanoramaOptions options) {
        return inert(IStreetViewPanoramaViewDelegate.class);
    }

    @Override
    public com.google.android.gms.internal.maps.zzi zzj() {
        return inert(com.google.android.gms.internal.maps.zzi.class);
    }

    @Override
    public void zzk(IObjectWrapper resources, int version) {
    }

    @Override
    public void zzl(IObjectWrapper context, int renderer) {
    }

    /** A map fragment/view delegate: an empty frame as its view, one map, getMapAsync answered on the main looper. */
    private static <T> T map(Class<T> type, IObjectWrapper... fixedView) {
        IGoogleMapDelegate googleMap = inert(IGoogleMapDelegate.class);
        Object d = Proxy.newProxyInstance(CreatorImpl.class.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            switch (m.getName()) {
                case "onCreateView": {
                    LayoutInflater inflater = (LayoutInflater) ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                    return ObjectWrapper.wrap(new FrameLayout(inflater.getContext()));
                }
                case "getView":
                    return fixedView[0];
                case "getMap":
                    return googleMap;
                case "isReady":
                    return true;
                case "getMapAsync": {
                    zzar callback = (zzar) a[0];
                    new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            callback.zzb(googleMap);
                        } catch (android.os.RemoteException e) {
                            throw new IllegalStateException(e);
                        }
                    });
                    return null;
                }
                default:
                    return answer(p, m, a);
            }
        });
        return type.cast(d);
    }

    /** A delegate that accepts every call: interfaces answer with another such delegate. */
    static <T> T inert(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(CreatorImpl.class.getClassLoader(), new Class<?>[]{type},
                CreatorImpl::answer));
    }

    private static Object answer(Object p, java.lang.reflect.Method m, Object[] a) {
        Class<?> r = m.getReturnType();
        switch (m.getName()) {
            case "equals":
                return p == a[0];
            case "hashCode":
                return System.identityHashCode(p);
            case "toString":
                return m.getDeclaringClass().getSimpleName() + "(host)";
            case "asBinder":
                return null;
        }
        if (r == void.class) return null;
        if (r == boolean.class) return false;
        if (r == int.class || r == short.class || r == byte.class || r == char.class) return 0;
        if (r == long.class) return 0L;
        if (r == float.class) return 0f;
        if (r == double.class) return 0d;
        if (r == Bundle.class) return new Bundle();
        if (r.isInterface()) return inert(r);
        return null;
    }
}
