/*
 * Runs a CameraX camera inside a scan view. setup adds a PreviewView and an overlay ImageView to
 * the view and queues provider initialization on the executor. bindUseCases binds preview,
 * analysis and capture use cases to an internal lifecycle, and initPreview derives the frame
 * orientation and the preview scaling from the bound camera. The lifecycle state drives streaming:
 * CREATED in setup and stopPreview, RESUMED in startPreview, DESTROYED in destroy.
 * cameraAccessLock keeps executor work and caller-thread calls on the camera apart, and outcomes
 * are reported through the notify functions launched on mainScope.
 */
package com.ixrerex.camerax

import android.content.Context
import android.graphics.ImageFormat
import android.view.Surface
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.Keep
import androidx.camera.camera2.interop.Camera2Interop
import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraSelector.LensFacing
import androidx.camera.core.CameraState
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.view.PreviewView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.ixrerex.analytics.Analytics
import com.ixrerex.analytics.MetaInfo
import com.ixrerex.analytics.MobileEvents
import com.ixrerex.commons.camera.CameraCallbackInterface
import com.ixrerex.commons.camera.CameraManagerInterface
import com.ixrerex.commons.camera.CameraSettings
import com.ixrerex.commons.camera.Frame
import com.ixrerex.commons.camera.ImageData
import com.ixrerex.commons.camera.Size
import com.ixrerex.commons.log.Log
import com.ixrerex.commons.utils.DeviceRotationManager
import com.ixrerex.core.plugins.Plugin
import com.ixrerex.core.views.CameraScanView
import com.ixrerex.sdk.enums.IxrerexCameraFacing
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import ixrerex.camerax.BoundCamera
import ixrerex.camerax.CameraCaptureCallback
import ixrerex.camerax.CameraProvider
import ixrerex.camerax.CameraUi
import ixrerex.camerax.CameraProviderHolder
import ixrerex.camerax.CameraStartHandler
import ixrerex.camerax.CaptureCallback
import ixrerex.camerax.FlashStateTracker
import ixrerex.camerax.FocusRequestAdapter
import ixrerex.camerax.FrameAnalyzer
import ixrerex.camerax.LifecycleHandler
import ixrerex.camerax.LifecycleOwnerImpl
import ixrerex.camerax.PreviewOverlayView
import ixrerex.camerax.notifyCameraAvailable
import ixrerex.camerax.notifyCameraFallback
import ixrerex.camerax.notifyFallback
import ixrerex.camerax.notifyPreviewAvailable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Every collaborator is a constructor parameter with a default. The single-thread executor runs
 * provider initialization, frame analysis, image capture callbacks and torch changes, so these
 * never overlap with each other.
 */
@Keep
class CameraXManager(
    private val mainScope: CoroutineScope = CoroutineScope(Dispatchers.Main),
    @JvmField val cameraProvider: CameraProvider = CameraProviderHolder(),
    private var lifecycleHandler: LifecycleHandler = LifecycleOwnerImpl(mainScope),
    private val cameraUi: CameraUi = PreviewOverlayView(),
    private var executor: Executor = Executors.newSingleThreadExecutor()
) : CameraManagerInterface, Plugin {

    /**
     * Set by setup and cleared by destroy. initCamera does nothing while it is null.
     */
    private var context: Context? = null

    /**
     * All three use cases are rebuilt on each bindUseCases call. camera is replaced only when
     * binding succeeds.
     */
    private var preview: Preview? = null
    private var imageAnalysis: ImageAnalysis? = null
    private var imageCapture: ImageCapture? = null
    private var camera: BoundCamera? = null

    @JvmField
    var shutterSpeedInNs = 0L
    @JvmField
    var iso = 0

    /**
     * Serializes initCamera, initPreview, the flash calls and startPreview, which can run on the
     * executor thread and on the caller's thread.
     */
    private val cameraAccessLock = Any()

    /**
     * Stays 0x0 until updateCameraSettings copies the analyzer's resolution into this same
     * instance.
     */
    override var previewSize = Size(0, 0)

    override var isPausePreview = false
    override var cameraCallback: CameraCallbackInterface? = null
    override var requestedSize: Size? = null
    override var isFrontFacing = false
    override var enableFlashOnStart = false
    override var hasHighResolutionSupport = false
        /**
         * Written as a side effect of the capture resolution filter, so it is only meaningful
         * after a bind has resolved the capture use case.
         */
        private set
    override var cameraSettings = CameraSettings()
    override var frameMetadata = Frame.Metadata()
    override var focusing = false

    override var rotationManager = DeviceRotationManager()

    /**
     * A null camera list counts as zero, so this is true only when at least two cameras are
     * reported.
     */
    override val hasMultipleCameras: Boolean
        get() = cameraProvider.run {
            (availableCameraInfos?.size ?: 0) > 1
        }
    override val version: String = "4.11.0 (1)"

    // reports camera errors and hides the ui once the camera is open
    private val stateObserver = Observer<CameraState> {
        // Any state that carries an error, whatever its type, logs an analytics event with
        // "type|error" and triggers the fallback on the main scope.
        if (it.type == CameraState.Type.OPEN) {
            cameraUi.hideDelayed()
        }
        it.error?.also { error ->
            val info = MetaInfo()
            info.put("additionalData", "${it.type}|$error")
            Analytics.add(MobileEvents.misc("cameraXError", info))
            mainScope.launch {
                notifyFallback()
            }
        }
    }

    override fun setCameraFacing(facing: IxrerexCameraFacing) {
        setCameraFacing(facing == IxrerexCameraFacing.FRONT)
    }

    /**
     * A front request is kept only if the provider reports a front camera. Otherwise the back
     * camera is selected.
     */
    override fun setCameraFacing(frontFacing: Boolean) {
        // front facing is only possible on devices with a front camera
        isFrontFacing = if (frontFacing) {
            cameraProvider.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA)
        } else {
            false
        }

        // The camera is rebound only when the preview is not paused, a camera is already bound and
        // the lifecycle is at least STARTED. Otherwise only isFrontFacing changes.
        if (!isPausePreview && camera != null &&
            lifecycleHandler.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        ) {
            try {
                // A frozen frame covers the view and the torch is turned off before rebinding.
                // Exceptions are only logged, so isFrontFacing may already point at the new lens
                // even though the switch failed.
                cameraUi.showFrozenFrame()
                setFlash(false)

                val lensFacing =
                    if (isFrontFacing) CameraSelector.LENS_FACING_FRONT else CameraSelector.LENS_FACING_BACK
                bindUseCases(lensFacing)
                initPreview(lensFacing)
            } catch (e: Exception) {
                Log.printStackTrace(e)
            }
        }
    }

    /**
     * Output format for the analyzer use case
     */
    private val androidImageFormat: Int
        get() = ImageAnalysis.OUTPUT_IMAGE_FORMAT_YUV_420_888

    /**
     * Targets the UHD size for still capture. The filter first records whether that exact size is
     * supported. It then keeps only sizes whose float width/height equals the target ratio
     * exactly. From those, CameraX picks the closest size below the target, else above it.
     */
    private fun getCaptureResolutionSelector(): ResolutionSelector {
        // always default to Ultra HD
        val resolution = CameraManagerInterface.UHD_CAMERA_RESOLUTION
        return ResolutionSelector.Builder()
            .setResolutionFilter { supportedSizes, rotationDegrees ->
                // set high resolution support
                hasHighResolutionSupport = supportedSizes.any {
                    it.width == resolution.width && it.height == resolution.height
                }

                // keep only sizes matching the ratio
                supportedSizes.filter {
                    // ratio check
                    it.width.toFloat() / it.height == resolution.ratio
                }
            }
            .setResolutionStrategy(
                ResolutionStrategy(
                    android.util.Size(resolution.width, resolution.height),
                    ResolutionStrategy.FALLBACK_RULE_CLOSEST_LOWER_THEN_HIGHER
                )
            )
            .build()
    }

    /**
     * Targets requestedSize, or FHD when none is set. A fresh selector is built for each of
     * preview and analysis, so both follow the same size and ratio rules.
     */
    private fun getPreviewResolutionSelector(): ResolutionSelector {
        val resolution = requestedSize ?: CameraManagerInterface.FHD_CAMERA_RESOLUTION
        return ResolutionSelector.Builder()
            .setResolutionFilter { supportedSizes, rotationDegrees ->
                // keep only sizes matching the ratio
                supportedSizes.filter {
                    // ratio check
                    it.width.toFloat() / it.height == resolution.ratio
                }
            }
            .setResolutionStrategy(
                ResolutionStrategy(
                    android.util.Size(resolution.width, resolution.height),
                    ResolutionStrategy.FALLBACK_RULE_CLOSEST_LOWER_THEN_HIGHER
                )
            )
            .build()
    }

    /**
     * Order matters. It unbinds first, builds the three use cases and attaches the analyzer only
     * when a callback exists, then binds everything to lifecycleHandler. On success it moves the
     * state observer to the new camera and notifies availability; on any exception it logs and
     * notifies the fallback.
     */
    fun bindUseCases(@LensFacing lensFacing: Int) {
        // unbind previous use cases to reset configuration
        unbindUseCases()

        // get the camera selection
        val cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()

        // derive the preview limit, this is used for preview and analyzer
        val previewLimit = getPreviewResolutionSelector()

        // setup preview use case
        preview = Preview
            .Builder()
            .setResolutionSelector(previewLimit)
            .apply {
                Camera2Interop.Extender(this).apply {
                    // The preview's Camera2 session reports capture results to this manager
                    // through CameraCaptureCallback.
                    setSessionCaptureCallback(CameraCaptureCallback(this@CameraXManager))
                }
            }
            .build()

        // connect preview to surface
        cameraUi.previewView?.surfaceProvider?.also {
            preview?.setSurfaceProvider(it)
        }

        // setup analyzer use case
        imageAnalysis = ImageAnalysis
            .Builder()
            .setResolutionSelector(getPreviewResolutionSelector())
            .setOutputImageFormat(androidImageFormat)
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()

        // setup capture use case
        imageCapture = ImageCapture
            .Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .setResolutionSelector(getCaptureResolutionSelector())
            .setFlashMode(
                if (enableFlashOnStart) ImageCapture.FLASH_MODE_ON else ImageCapture.FLASH_MODE_OFF
            )
            .build()

        // bind analyzer if callback is available
        cameraCallback?.also { callback ->
            imageAnalysis?.setAnalyzer(executor, FrameAnalyzer(this, callback))
        }

        try {
            val boundCamera = cameraProvider.bindToLifecycle(
                lifecycleHandler,
                cameraSelector,
                // bind all use cases for full support
                preview, imageCapture, imageAnalysis
            )

            // move the state observer to the newly bound camera
            camera?.camera?.cameraInfo?.cameraState?.removeObserver(stateObserver)
            boundCamera?.camera?.cameraInfo?.cameraState?.observe(lifecycleHandler, stateObserver)
            camera = boundCamera

            mainScope.launch {
                notifyCameraAvailable()
            }
        } catch (e: Exception) {
            Log.e("CameraXManager", "Use case binding failed " + e)
            mainScope.launch {
                notifyCameraFallback()
            }
        }
    }

    private fun initCamera() {
        synchronized(cameraAccessLock) {
            context?.run {
                // The provider receives a CameraStartHandler that holds this manager. Holding the
                // lock keeps initialization from overlapping initPreview or the flash calls.
                cameraProvider.initialize(this, CameraStartHandler(this@CameraXManager))
            }
        }
    }

    /**
     * Does nothing until a camera is bound. It refreshes cameraSettings and then sets the frame
     * orientation.
     */
    fun initPreview(@LensFacing lensFacing: Int) {
        synchronized(cameraAccessLock) {
            camera?.also {
                val screenPortrait = rotationManager.isScreenPortrait
                updateCameraSettings(
                    screenPortrait,
                    it.sensorRotation
                )

                val sensorRotation = it.sensorRotation
                val displayRotation =
                    when (rotationManager.getDisplayRotation()) {
                        Surface.ROTATION_0 -> 0
                        Surface.ROTATION_90 -> 90
                        Surface.ROTATION_180 -> 180
                        Surface.ROTATION_270 -> 270
                        else -> 0
                    }
                // Example: a back sensor at 90 with display ROTATION_90 gives (90-90+360)%360 = 0.
                // A front sensor at 270 with ROTATION_0 gives (360-270%360)%360 = 90. Unknown
                // display rotations count as 0.
                val orientation =
                    if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
                        // invert for front facing
                        (360 - (sensorRotation + displayRotation) % 360) % 360
                    } else {
                        (sensorRotation - displayRotation + 360) % 360
                    }
                frameMetadata.apply {
                    setOrientation(orientation)
                    setImageFormat(ImageFormat.NV21)
                    setPortrait(screenPortrait)
                }

                mainScope.launch {
                    notifyPreviewAvailable()
                }
            }
        }
    }

    /**
     * The analyzer is cleared first, so no frame reaches the callback while unbinding. The preview
     * and capture fields keep their old objects until the next bind.
     */
    private fun unbindUseCases() {
        imageAnalysis?.clearAnalyzer()
        imageAnalysis = null
        cameraProvider.unbindAll()
    }

    /**
     * Returns early while the preview view is missing or not yet measured, leaving cameraSettings
     * and previewSize untouched.
     */
    private fun updateCameraSettings(isPortrait: Boolean, sensorRotationDegrees: Int) {
        val surfaceSize = cameraUi.previewView?.run {
            Size(width, height)
        } ?: Size(0, 0)

        // stop if there is no surface yet
        if (surfaceSize.isEmpty()) {
            return
        }

        // set image size
        imageAnalysis?.resolutionInfo?.resolution?.also {
            // The shared previewSize instance is updated in place with the analyzer's resolution.
            this.previewSize.run {
                width = it.width
                height = it.height
            }
        }

        cameraSettings.apply {
            surface = surfaceSize

            // flip preview resolution for portrait mode only
            preview = this@CameraXManager.previewSize.run {
                // A square preview is kept as it is. Any other ratio is swapped to
                // width-for-height in portrait and copied unchanged in landscape.
                if (ratio == 1.0f) {
                    // square
                    Size(width, height)
                } else if (isPortrait) {
                    // default for resolution is landscape -> flip for portrait
                    flip()
                } else {
                    copy()
                }
            }

            // scale preview resolution to the surface while keeping the preview ratio
            val surfaceRatio = surface.run {
                // Always long side over short side, so the value is at least 1.
                if (width > height) width.toFloat() / height
                else height.toFloat() / width
            }
            val previewRatio = this@CameraXManager.previewSize.ratio
            var previewWidth = surface.width
            var previewHeight = surface.height
            // One side keeps the surface size and the other grows so the result covers the
            // surface. Example: a portrait surface of 1080x1920 has ratio about 1.78. With
            // previewRatio 1.5, the width becomes 1920/1.5 = 1280, giving 1280x1920. Results are
            // truncated to whole pixels.
            if (previewRatio == 1.0f) {
                // if ratio is 1, keep the biggest value to keep it square
                if (previewWidth > previewHeight) previewHeight = previewWidth
                else previewWidth = previewHeight
            } else if (isPortrait) {
                if (previewRatio >= surfaceRatio) {
                    previewHeight = (previewRatio * previewWidth).toInt()
                } else {
                    previewWidth = (previewHeight / previewRatio).toInt()
                }
            } else {
                if (previewRatio <= surfaceRatio) {
                    previewHeight = (previewWidth / previewRatio).toInt()
                } else {
                    previewWidth = (previewRatio * previewHeight).toInt()
                }
            }
            scaledPreview = Size(previewWidth, previewHeight)

            frontFacing = this@CameraXManager.isFrontFacing
            sensorRotation = sensorRotationDegrees
            // isFlashSupported takes the same lock again. Kotlin's synchronized is reentrant, so
            // calling it from within initPreview does not block.
            hasFlash = isFlashSupported()
        }
    }

    override fun captureImage() {
        // Does nothing before the first bind. The capture result is delivered to CaptureCallback
        // on the executor.
        imageCapture?.takePicture(executor, CaptureCallback(this))
    }

    override fun changeCamera() {
        // Toggles the lens. On a device without a front camera this always ends on the back
        // camera.
        setCameraFacing(!isFrontFacing)
    }

    /**
     * After destroy, setup must run again, because context and previewView are cleared. The
     * lifecycle moves to DESTROYED before unbinding, so the use cases stop before they are
     * removed.
     */
    override fun destroy() {
        lifecycleHandler.setLifecycleState(Lifecycle.State.DESTROYED)
        unbindUseCases()

        cameraUi.hideDelayed()

        isPausePreview = false
        requestedSize = null
        context = null

        cameraUi.apply {
            previewView?.run {
                setOnClickListener(null)
                setOnTouchListener(null)
            }
            previewView = null
        }

        camera?.camera?.cameraInfo?.cameraState?.removeObserver(stateObserver)
        camera = null
        cameraProvider.destroy()
    }

    override fun fillImageData(imageData: ImageData) {
        imageData.apply {
            cameraPosition = if (isFrontFacing) {
                ImageData.CameraPosition.FRONT
            } else {
                ImageData.CameraPosition.BACK
            }
            orientationMode = rotationManager.getScreenOrientation()
        }
    }

    override fun isFlashOn(): Boolean {
        synchronized(cameraAccessLock) {
            // Reports false when no camera is bound or when the bound camera does not track torch
            // state.
            return (camera as? FlashStateTracker)?.torchOn ?: false
        }
    }

    override fun isFlashSupported(): Boolean {
        synchronized(cameraAccessLock) {
            // False when no camera is bound.
            return (camera?.camera?.cameraInfo)?.hasFlashUnit() ?: false
        }
    }

    override fun reinitCamera() {
        // Queues initialization on the executor, the same way setup does.
        executor.execute { initCamera() }
    }

    /**
     * Ignored while paused, or before updateCameraSettings has recorded a surface size. x and y
     * are taken in that surface's pixel coordinates.
     */
    override fun requestFocus(x: Int, y: Int) {
        // only able to focus when previewing
        if (isPausePreview) {
            return
        }
        Log.d("CameraXManager", "Focus requested on $x $y!")
        if (cameraSettings.surface.isEmpty()) {
            return
        }
        camera?.run {
            val pointFactory =
                SurfaceOrientedMeteringPointFactory(
                    cameraSettings.surface.width.toFloat(),
                    cameraSettings.surface.height.toFloat()
                )
            val centerPoint = pointFactory.createPoint(x.toFloat(), y.toFloat())
            try {
                camera?.cameraControl?.also {
                    // trigger focus
                    it.startFocusAndMetering(
                        FocusMeteringAction.Builder(
                            centerPoint,
                            FocusMeteringAction.FLAG_AF
                        )
                            .disableAutoCancel()
                            .build()
                    )
                }
            } catch (e: CameraInfoUnavailableException) {
                Log.w("DefaultCameraX", "Cannot access camera", e)
            }
        }
    }

    override fun setFlash(turnFlashOn: Boolean) {
        Log.i("CameraXManager", "Flash is turned on: $turnFlashOn")
        synchronized(cameraAccessLock) {
            camera?.run {
                (this as FlashStateTracker).setTorch(turnFlashOn, executor)
            }
        }
    }

    /**
     * Moves the lifecycle back to CREATED and builds the views: the PreviewView at index 0 and the
     * overlay ImageView at index 1 of scanView. The callback is stored before initCamera is queued
     * on the executor.
     */
    override fun setup(
        context: Context,
        scanView: CameraScanView,
        cameraCallback: CameraCallbackInterface
    ) {
        Log.d("CameraXManager", "Setting up ${CameraXManager::class.simpleName}")
        this.context = context

        // reset state to created
        lifecycleHandler.setLifecycleState(Lifecycle.State.CREATED)

        cameraUi.apply {
            tapListener = FocusRequestAdapter(this@CameraXManager)
            imageView = ImageView(context).apply {
                visibility = android.view.View.GONE
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
            }
            previewView = PreviewView(context).apply {
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
                setOnClickListener(cameraUi)
                setOnTouchListener(cameraUi)
            }.also {
                // add preview above background
                scanView.addView(it, 0)
                // add image over the preview
                scanView.addView(imageView, 1)
            }
            // trigger redraw
            scanView.postInvalidate()
        }

        this.cameraCallback = cameraCallback

        executor.execute { initCamera() }
    }

    override fun startPreview() {
        synchronized(cameraAccessLock) {
            Log.i("CameraXManager", "Starting preview")
            isPausePreview = false
            // and resume
            lifecycleHandler.setLifecycleState(Lifecycle.State.RESUMED)
        }
    }

    override fun stopPreview(pause: Boolean) {
        Log.i("CameraXManager", "Stopping preview")

        // The torch is turned off before the lifecycle drops to CREATED. The stored pause flag
        // then makes requestFocus and setCameraFacing skip their camera work.
        setFlash(false)

        lifecycleHandler.setLifecycleState(Lifecycle.State.CREATED)

        // store the pause state
        isPausePreview = pause
    }
}
