/*
 * Shows one configured control: a FrameLayout holding a foreground image, a text view and a
 * disabled overlay, all driven by a BaseControlPresenter. The presenter and background timers
 * change the view by posting numbered messages to mHandler, which applies them on the main thread.
 * Backgrounds are a flat colour, optionally with an image file from the device's config folder in
 * app external storage, stretched to size. Blinking text or pictures come from a one-thread
 * scheduled executor that flips twinkleFlag each second and posts message 6 or 7; only one is
 * kept, and shutdownTwinkle stops it before another starts.
 */
package com.ixdavo.samkoonyun.view.customview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ralmerio.avnc.R
import com.ralmerio.avnc.databinding.YunViewLayoutBinding
import com.ixdavo.samkoonyun.info.Text
import com.ixdavo.samkoonyun.model.UserModel
import com.ixdavo.samkoonyun.presenter.AsciiInputPresenter
import com.ixdavo.samkoonyun.presenter.BaseAdvanceControlPresenter
import com.ixdavo.samkoonyun.presenter.BaseControlPresenter
import com.ixdavo.samkoonyun.presenter.FunctionButtonPresenter
import com.ixdavo.samkoonyun.presenter.GifPresenter
import com.ixdavo.samkoonyun.presenter.MultiStateButtonPresenter
import com.ixdavo.samkoonyun.presenter.UserPresenter
import com.ixdavo.samkoonyun.presenter.WordButtonPresenter
import com.ralmerio.avnc.ui.vnc.OperateDeviceYun

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

@SuppressLint("ViewConstructor")
class CustomYunView(
    context: Context,
    val presenter: BaseControlPresenter,
) :
    FrameLayout(context) {

    /**
     * Assigned by initView during construction; every drawing method and message case here reads
     * it.
     */
    lateinit var binding: YunViewLayoutBinding
    /**
     * Main-thread handler that the presenter and the blink timers post to. It must be assigned
     * before initView runs, because initView sends message 1 through it.
     */
    @JvmField
    var mHandler: Handler
    /**
     * The one running blink timer, or null; shutdownTwinkle stops and clears it, and each
     * setTextAndBackground call that blinks puts a new one here.
     */
    var executor: ScheduledThreadPoolExecutor? = null
    /**
     * Flipped on the executor thread at each tick and read by the handler to pick which half of
     * the blink to show. Starting from false, the first tick after one second makes it true.
     */
    var twinkleFlag = false
    /** The last message (0 or 1) that gifHandler had; -1 before the first. */
    private var gifState = -1

    /**
     * Exists only for GifPresenter. Message 0 stops and 1 starts the GIF held by the foreground. A
     * message that comes before setGif's GifDrawable is set is kept in gifState, and setGif sends it
     * again once the GifDrawable is in the foreground.
     */
    @JvmField
    val gifHandler: Handler? = if (presenter is GifPresenter) {
        Handler(Looper.getMainLooper()) { msg ->
            gifState = msg.what
            // With no GifDrawable in the foreground yet (still loading, or a still image), the
            // state is only recorded; returning true marks the message as handled either way.
            val gif = binding.viewForeground.drawable as? GifDrawable ?: return@Handler true
            when (msg.what) {
                0 -> {
                    if (gif.isRunning) {
                        gif.stop()
                    }
                }

                1 -> {
                    if (!gif.isRunning) {
                        gif.start()
                    }
                }
            }
            true
        }
    } else {
        null
    }

    init {
        // Attached first, so the presenter already holds this view before any message reaches it.
        presenter.attachView(this)
        mHandler = Handler(Looper.getMainLooper()) { msg ->
            when (msg.what) {
                // Message 1 is queued by initView, so presenter.init runs on a later pass of the
                // main looper, once binding is set.
                1 -> {
                    presenter.init()
                }

                // arg1 and the String in obj go to presenter.refresh unchanged; obj must be a
                // String or the cast throws.
                2 -> {
                    val value = msg.obj as String
                    presenter.refresh(msg.arg1, value)
                }

                // arg1 non-zero means usable. arg2 0 sets the view's own enabled flag, and any
                // other value sets the presenter's advanceState instead; in both cases the overlay
                // is shown only when not usable.
                3 -> {
                    val visible = msg.arg1 != 0
                    if (msg.arg2 == 0) {
                        this.isEnabled = visible
                    } else {
                        (presenter as BaseAdvanceControlPresenter).advanceState = visible
                    }
                    binding.viewDisabled.visibility = if (visible) INVISIBLE else VISIBLE
                }

                4 -> {
                    // INVISIBLE rather than GONE, so a hidden control keeps its place in the
                    // layout.
                    this.visibility = if (msg.arg1 != 0) VISIBLE else INVISIBLE
                }


                5 -> {
                    // A null Text changes nothing, since setText skips it; the language comes from
                    // OperateDeviceYun.languageID.
                    val text = msg.obj as Text?
                    setText(text)
                }

                6 -> {//闪烁
                    // Sent by the text blink timer. arg1 1 redraws the background and recolours
                    // the text from the map, and arg1 2 hides or shows the text by twinkleFlag.
                    // The background is redrawn only if colour, width and height are all present.
                    when (msg.arg1) {
                        1 -> {
                            val hashMap = msg.obj as HashMap<String, Any?>

                            val backgroundColor = hashMap["backgroundColor"] as Int?
                            val width = hashMap["width"] as Double?
                            val height = hashMap["height"] as Double?
                            val path = hashMap["path"] as CharSequence?

                            if (backgroundColor != null && width != null && height != null) {
                                setBackground(backgroundColor, width, height, path)
                            }

                            val textColor = hashMap["textColor"] as Int?
                            if (textColor != null) {
                                this.binding.viewTextContent.setTextColor(textColor)
                            }
                        }

                        2 -> {
                            // Text is hidden while twinkleFlag is true, so it alternates each
                            // second.
                            binding.viewTextContent.visibility =
                                if (twinkleFlag) INVISIBLE else VISIBLE
                        }
                    }
                }

                // Sent by the picture blink timer. The background is redrawn from the map, then
                // arg2 holds the text blink mode; with arg2 0 the text is left alone.
                7 -> {
                    val hashMap = msg.obj as HashMap<String, Any?>

                    val backgroundColor = hashMap["backgroundColor"] as Int?
                    val width = hashMap["width"] as Double?
                    val height = hashMap["height"] as Double?
                    val path = hashMap["path"] as CharSequence?

                    if (backgroundColor != null && width != null && height != null) {
                        setBackground(backgroundColor, width, height, path)
                    }
                    when (msg.arg2) {
                        1 -> {
                            val textColor = hashMap["textColor"] as Int?
                            if (textColor != null) {
                                this.binding.viewTextContent.setTextColor(textColor)
                            }
                        }

                        2 -> {
                            binding.viewTextContent.visibility =
                                if (twinkleFlag) INVISIBLE else VISIBLE
                        }
                    }
                }

                // Starts the input action for the presenter types listed; any other presenter
                // ignores the message. For a WordButtonPresenter, arg1 1 means next and any other
                // value means not next.
                8 -> {
                    when (presenter) {
                        is AsciiInputPresenter -> {
                            presenter.input()
                        }

                        is FunctionButtonPresenter -> {
                            presenter.login()
                        }

                        is MultiStateButtonPresenter -> {
                            presenter.input()
                        }

                        is WordButtonPresenter -> {
                            val next = msg.arg1 == 1
                            presenter.input(next)
                        }
                    }
                }
            }
            true
        }
        initView(context)
        // An advance presenter that already reports isAdvanceShow starts with the overlay hidden.
        if (presenter is BaseAdvanceControlPresenter) {
            if (presenter.isAdvanceShow()) {
                binding.viewDisabled.visibility = INVISIBLE
            }
        }
    }

    /**
     * Inflates with attachToRoot false and adds the view itself, so the binding is made on the
     * inflated root.
     */
    fun initView(context: Context) {
        // 获取LayoutInflater
        val view = LayoutInflater.from(context).inflate(R.layout.yun_view_layout, this, false)
        this.addView(view)
        binding = YunViewLayoutBinding.bind(view)
        mHandler.sendEmptyMessage(1)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The presenter is released whenever the view leaves the window.
        presenter.destroy()
    }

    /**
     * Loads an image Glide can read from <external Downloads>/IxdavoYunConfigFile/<sn>/path into
     * the foreground; with no external storage getExternalFilesDir returns null and nothing loads.
     * RESOURCE caches the decoded resource on disk, and returning false from both callbacks lets
     * Glide do its usual failure handling and display.
     */
    fun setGif(path: String) {
        context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.also { file ->
            Glide.with(this)
                .load(File(file.path + "/IxdavoYunConfigFile/" + OperateDeviceYun.getSn() + "/" + path))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean) = false

                    // Called just before the foreground takes the drawable; the message comes after it.
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        if (gifState >= 0) gifHandler?.sendEmptyMessage(gifState)
                        return false
                    }
                })
                .into(binding.viewForeground)
        }
    }


    /**
     * Replaces only the characters; colour, size and style stay as set before.
     */
    fun setText(value: CharSequence) {
        binding.viewTextContent.text = value
    }

    private fun setText(text: Text?) {
        setText(text, OperateDeviceYun.languageID)
    }

    /**
     * Applies a whole Text style; a null text changes nothing. Size is minScale times fontSize[0]
     * pixels, so 1.5 and 20 give 30 px, and letter spacing is distance over fontSize[0] in ems, so
     * 4 over 20 gives 0.2. languageID indexes text.texts directly.
     */
    fun setText(text: Text?, languageID: Int) {
        if (text != null) {
            binding.viewTextContent.paint.isUnderlineText = text.underline
            binding.viewTextContent.setTextColor(text.color)
            binding.viewTextContent.paint.isFakeBoldText = true
            binding.viewTextContent.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                OperateDeviceYun.getMinScale() * text.fontSize[0]
            )
            binding.viewTextContent.gravity = text.position
            val letterSpacing: Float = text.distance / text.fontSize[0]
            binding.viewTextContent.letterSpacing = letterSpacing
            binding.viewTextContent.paint.isFakeBoldText = text.bold

            val texts = text.texts
            val content = texts[languageID]

            // Italic is applied as one span over the whole string, not through the typeface.
            if (text.italic) {
                val span = SpannableString(content)
                span.setSpan(StyleSpan(Typeface.ITALIC), 0, span.length, 0)
                binding.viewTextContent.text = span
            } else {
                binding.viewTextContent.text = content
            }
        }
    }

    /**
     * Sets a default style with no underline: the given colour, size scaled by minScale in pixels,
     * and gravity.
     */
    fun initText(color: Int, size: Int, position: Int) {
        binding.viewTextContent.paint.isUnderlineText = false
        binding.viewTextContent.setTextColor(color)
        binding.viewTextContent.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            OperateDeviceYun.getMinScale() * size
        )
        binding.viewTextContent.gravity = position
    }

    fun setTextColor(elementColor: Int) {
        binding.viewTextContent.setTextColor(elementColor)
    }

    fun setBitmap(bm: Bitmap) {
        binding.viewForeground.setImageBitmap(bm)
    }

    /**
     * Fills a bgWidth by bgHeight bitmap with backgroundColor and, when path is set, draws the
     * file over all of it without keeping its aspect ratio. Sizes are truncated, so 120.9 by 40.2
     * gives 120 by 40, and both must be at least 1 since createBitmap rejects zero. Without
     * external storage the file is skipped.
     */
    fun setBackground(
        backgroundColor: Int,
        bgWidth: Double,
        bgHeight: Double,
        path: CharSequence?,
    ) {
        // Clearing first drops any GIF drawable, so gifHandler finds no GifDrawable afterwards.
        binding.viewForeground.setImageDrawable(null)
        val bitmap = Bitmap.createBitmap(bgWidth.toInt(), bgHeight.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(backgroundColor)
        // The file path is relative to Download/IxdavoYunConfigFile/<sn>/ in app external
        // storage. A null or empty path leaves only the flat colour.
        if (path != null && path.isNotEmpty()) {
            val filesDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            if (filesDir != null) {
                val filePath: String =
                    filesDir.path + "/IxdavoYunConfigFile/" + OperateDeviceYun.getSn() + "/" + path
                val picture = BufferedInputStream(
                    FileInputStream(
                        filePath
                    )
                ).use { BitmapFactory.decodeStream(it) }
                canvas.drawBitmap(
                    picture, Rect(
                        0,
                        0,
                        picture.width,
                        picture.height
                    ),
                    RectF(
                        0f,
                        0f,
                        bgWidth.toFloat(),
                        bgHeight.toFloat()
                    ),
                    null
                )
            }
        }
        binding.viewForeground.setImageBitmap(bitmap)
    }

    /**
     * Draws the background, then, if text is given, sets it and restarts text blinking by
     * text.twinkle: 0 none, 1 swaps text and background colours, 2 hides and shows the text. With
     * a null text no timer is touched, so one already running keeps going.
     */
    fun setTextAndBackground(
        text: Text?,
        languageID: Int,
        backgroundColor: Int,
        width: Double,
        height: Double,
        path: CharSequence?,
    ) {
        this.setBackground(backgroundColor, width, height, path)
        if (text != null) {
            setText(text, languageID)
            // 文字闪烁
            shutdownTwinkle()
            val twinkle = text.twinkle
            if (twinkle == 1) {

                val textColor = text.color
                // The background with its alpha byte forced to FF, that is, fully opaque.
                val imageColor = backgroundColor or -0x1000000
                val map = UserPresenter.newHashMap<String, Any?>()
                map["width"] = width
                map["height"] = height
                map["path"] = path
                // First tick one second after this and then every second; the map already holds
                // size and path, and each tick writes the two colours.
                executor =
                    ScheduledThreadPoolExecutor(1, Executors.defaultThreadFactory())

                executor?.also {
                    it.scheduleAtFixedRate(
                        {
                            twinkleFlag = !twinkleFlag
                            val message = Message()
                            message.what = 6
                            message.arg1 = text.twinkle
                            // Named infix functions share one precedence and group left to right,
                            // so this is (backgroundColor or 0xFFFFFF) and X: the background's
                            // alpha kept, X's colour taken. Background 0x80112233 and text
                            // 0xFFAA0000 give 0x80AA0000 then 0x80112233, while the text turns
                            // 0xFF112233 then 0xFFAA0000.
                            map["backgroundColor"] =
                                backgroundColor or 0xFFFFFF and if (twinkleFlag) textColor else imageColor
                            map["textColor"] = if (twinkleFlag) imageColor else textColor
                            // A copy, as the main thread reads it while the next tick writes map.
                            message.obj = HashMap(map)
                            mHandler.sendMessage(message)
                        },
                        1L,//initialDelay 延迟多长时间后执行第一次
                        1L,//period 重复执行
                        TimeUnit.SECONDS
                    )
                }

            } else if (twinkle == 2) {
                executor =
                    ScheduledThreadPoolExecutor(1, Executors.defaultThreadFactory())
                executor?.also {
                    it.scheduleAtFixedRate(
                        {
                            twinkleFlag = !twinkleFlag
                            val message = Message()
                            message.what = 6
                            message.arg1 = text.twinkle
                            mHandler.sendMessage(message)
                        },
                        1L,//initialDelay 延迟多长时间后执行第一次
                        1L,//period 重复执行
                        TimeUnit.SECONDS
                    )
                }
            }
        }
    }

    /**
     * A null picture array, or a chosen entry with twinkle 0, falls back to the single-path
     * method. Otherwise one timer posts message 7 each second with the picture's next path and,
     * when the text also blinks, its mode and colours, so a single timer drives both.
     */
    fun setTextAndBackground(
        text: Text?,
        languageID: Int,
        backgroundColor: Int,
        width: Double,
        height: Double,
        picture: Array<UserModel.TwinklePicture>?,
        pictureNumber: Int,
    ) {
        if (picture == null) {
            this.setTextAndBackground(text, languageID, backgroundColor, width, height, null)
        } else {
            val twinkle = picture[pictureNumber].twinkle
            val path = picture[pictureNumber].path
            if (twinkle == 0) {
                this.setTextAndBackground(text, languageID, backgroundColor, width, height, path)
            } else {
                this.setBackground(backgroundColor, width, height, path)
                // With no text, mode 0 and colour 0 mean message 7 carries no text change.
                val textTwinkle = text?.twinkle ?: 0
                val textColor = text?.color ?: 0
                val imageColor = backgroundColor or -0x1000000
                val map = UserPresenter.newHashMap<String, Any?>()

                if (text != null) {
                    this.setText(text, languageID)
                }
                map["width"] = width
                map["height"] = height
                // Starting value; a text mode 1 tick replaces it with the swapped colour.
                map["backgroundColor"] = imageColor
                // 图片闪烁
                shutdownTwinkle()
                executor = ScheduledThreadPoolExecutor(1, Executors.defaultThreadFactory())
                executor?.also {
                    it.scheduleAtFixedRate(
                        {
                            twinkleFlag = !twinkleFlag
                            val message = Message()
                            message.what = 7
                            when (twinkle) {
                                1 -> {
                                    message.arg1 = twinkle
                                    // Mode 1 alternates between the chosen picture and index 1, or
                                    // index 0 when the chosen one is 1; for pictureNumber 0 the
                                    // path runs 1, 0, 1 and so on from the first tick.
                                    val otherNumber = if (pictureNumber == 1) 0 else 1
                                    map["path"] =
                                        if (twinkleFlag) picture[otherNumber].path else picture[pictureNumber].path
                                }

                                2 -> {
                                    // Mode 2 drops the image on true ticks, leaving only the
                                    // background colour.
                                    map["path"] =
                                        if (twinkleFlag) null else picture[pictureNumber].path
                                    message.arg1 = twinkle
                                }
                            }
                            when (textTwinkle) {
                                1 -> {
                                    message.arg2 = textTwinkle
                                    map["backgroundColor"] =
                                        backgroundColor or 0xFFFFFF and if (twinkleFlag) textColor else imageColor
                                    map["textColor"] = if (twinkleFlag) imageColor else textColor
                                }

                                2 -> {
                                    message.arg2 = textTwinkle
                                }
                            }
                            // A copy, as the main thread reads it while the next tick writes map.
                            message.obj = HashMap(map)


                            mHandler.sendMessage(message)
                        },
                        1L,//initialDelay 延迟多长时间后执行第一次
                        1L,//period 重复执行
                        TimeUnit.SECONDS
                    )
                }
            }
        }
    }

    /**
     * With no timer running this only makes the text visible again, so text hidden by mode 2 does
     * not stay hidden. A message already posted by the stopped task may still arrive.
     */
    fun shutdownTwinkle() {
        executor?.also {
            it.shutdownNow()
            executor = null
        }
        binding.viewTextContent.visibility = VISIBLE
    }

    /**
     * Fills the disabled overlay. The database is read only when advancePath is the empty string,
     * taking ClientPicture from the first RemoteOption row, or the empty string if that column is
     * missing. An empty result becomes null and shows R.drawable.invalid; otherwise the file is
     * stretched to width by height.
     */
    fun setAdvanceShow(width: Double, height: Double) {
        if (advancePath != null && advancePath?.isEmpty() == true) {
            val db = UserPresenter.db
            if (db != null) {
                db.query(
                    "RemoteOption", arrayOf("ClientPicture"),
                    null, null, null,
                    null, null
                ).use { cursor ->
                    if (cursor.moveToFirst()) {
                        val clientPictureIndex: Int = cursor.getColumnIndex("ClientPicture")
                        advancePath =
                            if (clientPictureIndex != -1) cursor.getString(clientPictureIndex) else ""
                    }
                }
            }

        }
        if (advancePath != null && advancePath?.isEmpty() == true) {
            advancePath = null
        }
        if (advancePath == null) {
            binding.viewDisabled.setImageResource(R.drawable.invalid)
        } else {
            val w = width.toInt()
            val h = height.toInt()
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            val filesDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            if (filesDir != null) {
                val filePath: String =
                    filesDir.path + "/IxdavoYunConfigFile/" + OperateDeviceYun.getSn() + "/" + advancePath
                val inputStream = BufferedInputStream(FileInputStream(filePath))
                val picture = inputStream.use { BitmapFactory.decodeStream(it) }
                val originalWidth = picture.width
                val originalHeight = picture.height

                val src = Rect(
                    0, 0, originalWidth,
                    originalHeight
                )

                val dst = RectF(0f, 0f, width.toFloat(), height.toFloat())

                canvas.drawBitmap(picture, src, dst, null)
            }
            binding.viewDisabled.setImageBitmap(bitmap)
        }
    }

    /**
     * Shared by every CustomYunView: null means use the default invalid image, and the empty
     * string means read it again from the database.
     */
    companion object {
        @JvmField
        var advancePath: String? = null
    }

}
