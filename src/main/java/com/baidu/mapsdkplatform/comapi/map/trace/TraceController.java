/*
 * Draws trace overlays on a map view and reports the progress of their animation. Each constructor
 * attaches one TraceLayer to either a MapSurfaceView or a MapTextureView and records which kind in
 * surfaceType, so that later removal targets the right view. addTrace passes the overlay from
 * TraceOptions to an AddTraceTask on TaskExecutor. drawTrace converts the overlay's LatLng points
 * with CoordUtil.ll2mc and adds one Polyline to the layer, animated or static. registerHandlers
 * must be called to create the listener and subscribe TraceHandler to two engine message ids, and
 * destroy undoes both. TraceHandler runs on the main looper and forwards animation progress,
 * finish and position to the TraceAnimationListener.
 */
package com.baidu.mapsdkplatform.comapi.map.trace;

import android.os.Looper;
import android.os.Message;

import com.baidu.mapapi.map.track.TraceAnimationListener;
import com.baidu.mapapi.map.track.TraceOptions;
import com.baidu.mapapi.map.track.TraceOverlay;
import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapSurfaceView;
import com.baidu.platform.comapi.map.MapTextureView;
import com.baidu.platform.comapi.map.Polyline;
import com.baidu.platform.comapi.map.LineStyle;
import com.baidu.platform.comapi.map.LineAttributes;
import com.baidu.platform.comapi.util.MessageHandler;
import com.baidu.platform.comapi.util.TaskExecutor;
import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.mapsdkplatform.comapi.map.BaseMap;

import java.util.ArrayList;
import java.util.List;

public class TraceController {
    BaseMap baseMap;
    TraceLayer overlay;

    private MapSurfaceView surfaceView;
    private MapTextureView textureView;
    /**
     * 1 means the layer was attached to surfaceView and 2 means it was attached to textureView;
     * removeOverlay and destroy branch on this value.
     */
    private int surfaceType = 1;

    private TraceListener listener;
    private TraceAnimationListener animationListener;
    /**
     * One handler instance is kept so that the object registered in registerHandlers is the same
     * one unregistered in destroy.
     */
    private TraceHandler messageHandler = new TraceHandler();

    public TraceController(MapSurfaceView mapSurfaceView) {
        if (mapSurfaceView == null) {
            // With a null view, overlay and baseMap stay null, so every method below that checks
            // overlay returns without doing anything.
            return;
        }

        overlay = new TraceLayer();
        surfaceView = mapSurfaceView;
        baseMap = mapSurfaceView.getBaseMap();
        mapSurfaceView.addOverlay(overlay);
        overlay.SetOverlayShow(true);
        surfaceType = 1;
    }

    public TraceController(MapTextureView mapTextureView) {
        if (mapTextureView == null) {
            return;
        }

        overlay = new TraceLayer();
        textureView = mapTextureView;
        baseMap = mapTextureView.getBaseMap();
        mapTextureView.addOverlay(overlay);
        overlay.SetOverlayShow(true);
        surfaceType = 2;
    }
    
    /**
     * traceOverlay is only checked for null; the whole shared layer, not a single trace, is
     * detached from whichever view the constructor recorded.
     */
    private boolean removeOverlay(TraceOverlay traceOverlay) {
        if (traceOverlay == null || overlay == null) {
            return false;
        }

        if (surfaceType == 1 && surfaceView != null) {
            return surfaceView.removeOverlay(overlay);
        }

        if (surfaceType == 2 && textureView != null) {
            return textureView.removeOverlay(overlay);
        }

        return false;
    }

    final void clearTrace(final TraceOverlay traceOverlay) {
        if (traceOverlay == null || overlay == null) {
            return;
        }

        // The layer is emptied at once, before the clear task is submitted.
        overlay.clear();

        TaskExecutor.getInstance().execute(new ClearTraceTask(this, traceOverlay));
    }

    final void drawTrace(final TraceOverlay traceOverlay) {
        if (overlay == null || traceOverlay == null) {
            return;
        }

        // An animation time of 0 turns animation off; any other value is passed through to the
        // layer as the animation time.
        boolean animation = traceOverlay.getAnimationTime() != 0;
        overlay.setAnimation(animation, traceOverlay.getAnimationTime());

        // The LineStyle colour and width are fixed for every trace; the overlay's own colour and
        // width go into the LineAttributes below.
        Polyline polyline = new Polyline(new LineStyle().setColor(-15794282).setWidth(14));
        polyline.setPoints(buildPoints(traceOverlay));

        LineAttributes lineAttributes = new LineAttributes().setStyle(1032).setColor(traceOverlay.getColor())
                .setWidth(traceOverlay.getWidth());
        polyline.setAttributes(lineAttributes);
        polyline.animated = animation;
        overlay.addPolyline(polyline);
    }

    /**
     * Each LatLng is converted in order, so the polyline keeps the trace's point order; with no
     * point list this returns null, which is then handed to setPoints.
     */
    private List<GeoPoint> buildPoints(TraceOverlay traceOverlay) {
        if (traceOverlay == null || traceOverlay.getPoints() == null) {
            return null;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<GeoPoint> gePoints = new ArrayList<>();
        for (LatLng latLng : traceOverlay.getPoints()) {
            gePoints.add(CoordUtil.ll2mc(latLng));
            builder.include(latLng);
        }

        return gePoints;
    }
    
    final GeoPoint getStartPoint(final TraceOverlay traceOverlay) {
        if (traceOverlay == null || traceOverlay.getPoints() == null) {
            return null;
        }

        // The first point of the trace, in the same converted form as the polyline points.
        return CoordUtil.ll2mc(traceOverlay.getPoints().get(0));
    }

    public TraceOverlay addTrace(TraceOptions traceOptions) {
        if (traceOptions == null) {
            return null;
        }

        TraceOverlay traceOverlay = traceOptions.getOverlay();
        // listener is assigned only in registerHandlers, so a trace added before that call gets a
        // null listener.
        traceOverlay.mListener = listener;
        TaskExecutor.getInstance().execute(new AddTraceTask(this, traceOverlay));

        return traceOverlay;
    }

    public void registerHandlers() {
        // Must run before addTrace for traces to receive the dispatcher; both message ids share
        // one handler, which tells them apart by message.what.
        listener = new TraceEventDispatcher(this);
        // 65302: animation progress, 65303: position update
        MessageProxy.registerMessageHandler(65302, messageHandler);
        MessageProxy.registerMessageHandler(65303, messageHandler);
    }

    public void setAnimationListener(TraceAnimationListener listener) {
        animationListener = listener;
    }
    
    public void clearOverlay() {
        if (overlay == null) {
            return;
        }

        overlay.clear();
    }

    public void destroy() {
        MessageProxy.unRegisterMessageHandler(65302, messageHandler);
        MessageProxy.unRegisterMessageHandler(65303, messageHandler);

        if (surfaceType == 1 && surfaceView != null) {
            surfaceView.removeOverlay(overlay);
        } else if (surfaceType == 2 && textureView != null) {
            textureView.removeOverlay(overlay);
        }

        // Once the listener is null, messages already queued on the main looper still reach
        // onMessage but trigger no callback.
        if (animationListener != null) {
            animationListener = null;
        }
    }
    
    private class TraceHandler extends MessageHandler {

        TraceHandler() {
            // Bound to the main looper, so every listener callback runs on the UI thread.
            super(Looper.getMainLooper());
        }

        @Override
        public void onMessage(Message message) {
            if (message.what == 65302) {
                // An arg2 of 1 marks the end of the animation. Otherwise arg1 carries progress on
                // a 0..1000 scale, handed on as a percent, and values outside 1..1000 are dropped.
                if (message.arg2 == 1) {
                    if (animationListener != null) {
                        animationListener.onTraceAnimationFinish();
                    }
                } else {
                    int ratio = message.arg1;
                    if (ratio > 0 && ratio <= 1000) {
                        if (animationListener != null) {
                            // Integer division drops the remainder: arg1 = 455 gives 45, and arg1
                            // = 1000 gives 100.
                            animationListener.onTraceAnimationUpdate(ratio / 10);
                        }
                    }
                }
            } else if (message.what == 65303) {
                if (animationListener != null) {
                    // arg2 and arg1 are passed to GeoPoint in that order, and the result is
                    // converted back to a LatLng with CoordUtil.mc2ll.
                    GeoPoint geoPoint = new GeoPoint(message.arg2, message.arg1);
                    LatLng latLng = CoordUtil.mc2ll(geoPoint);
                    animationListener.onTraceUpdatePosition(latLng);
                }
            }
        }
    }
}
