/*
 * Shows one scene of controls and moves variable values between them and the device. loadUi binds
 * each presenter to this fragment, sorts it into the show-level, advance-level and language lists,
 * and indexes it by the variable addresses it reads; a pool thread then caches each address's data
 * type. setValues takes incoming values, checks the activity's bit and word scene-switch
 * addresses, and posts each change to the subscribed presenters' handlers, while varSet writes
 * values over P2P or through UserPresenter. The login methods set the shared companion user and
 * call changeLevel, whose tasks wait for isFinishLoad before refreshing levels.
 */
package com.ixdavo.samkoonyun.view.fragment

import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ToastUtils
import com.ralmerio.avnc.R
import com.ralmerio.avnc.databinding.DeviceOperateYunFragmentBinding
import com.ixdavo.samkoonyun.info.NotificationBean
import com.ixdavo.samkoonyun.info.User
import com.ixdavo.samkoonyun.model.UserModel
import com.ixdavo.samkoonyun.presenter.BaseAdvanceControlPresenter
import com.ixdavo.samkoonyun.presenter.BaseControlPresenter
import com.ixdavo.samkoonyun.presenter.ILanguage
import com.ixdavo.samkoonyun.presenter.IShow
import com.ixdavo.samkoonyun.presenter.UserPresenter
import com.ixdavo.samkoonyun.utils.ApplicationUtils
import com.ralmerio.avnc.ui.vnc.OperateDeviceYun
import com.ixdavo.samkoonyun.view.customview.CustomYunView
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class YunFragment : EBaseFragment() {

    private var _binding: DeviceOperateYunFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroy; any other read throws NullPointerException
     * from the !! operator.
     */
    private val binding get() = _binding!!
    private val userPresenter = UserPresenter()

    /**
     * Written on the main thread by loadUi and onDestroy and polled by the pool tasks in
     * changeLevel, so writes must be visible across threads.
     */
    @Volatile
    var isFinishLoad = false
    var isUiVisible = false
    private var isViewCreated = false
    private var needAdvanceLoad = false

    /**
     * Three fixed threads with an unbounded queue let the DataType query and both changeLevel
     * loops run at once, and further tasks wait in the queue. onDestroy sets this to null, so
     * later ?.execute calls are skipped.
     */
    private var executor: ThreadPoolExecutor? =
        ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue(), Executors.defaultThreadFactory())

    var presenters: Iterable<BaseControlPresenter>? = null
    /**
     * Maps an address to its last known value. loadUi seeds "" for each subscribed address so the
     * type query sees the key, and setValues forwards only values that differ from the stored one.
     */
    private val values = SparseArray<String>()
    /**
     * Address to DataType from the Variant table, filled by the pool thread that loadUi starts.
     */
    private val types = SparseIntArray()
    /**
     * Address to the presenters that read it; a set keeps one presenter from being notified twice
     * for the same address.
     */
    private val controls = SparseArray<HashSet<BaseControlPresenter>>()

    val show: MutableList<BaseControlPresenter> = arrayListOf()
    private val advance: MutableList<BaseControlPresenter> = arrayListOf()
    private val language: MutableList<BaseControlPresenter> = arrayListOf()
    private var background: String = ""
    var sceneId = 0
    var bind = 2
    var visitor = false

    fun interface OnGetData {
        fun onDataCallBack(index: Int)
    }

    @JvmField
    var onGetData: OnGetData? = null

    /**
     * Read only in onCreateView, so it must be set before the view is created.
     */
    fun setBackground(background: String) {
        this.background = background
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = DeviceOperateYunFragmentBinding.inflate(inflater, container, false)
        userPresenter.weakView = WeakReference(this)
        // Scene 1 sets this flag so that lazyLoad requests scene info from onCreateView even while
        // the fragment is not yet visible.
        if (sceneId == 1) needAdvanceLoad = true
        if (background.isNotEmpty()) {
            try {
                // An integer background is a color. Anything else is read as a file name under
                // Downloads/IxdavoYunConfigFile/<sn>/.
                val backColor = background.toInt()
                // Parsed as a decimal signed int, so "-16777216" gives 0xFF000000, opaque black;
                // hex text such as "#FF0000" fails and is treated as a file name.
                binding.yunRoot.setBackgroundColor(backColor)
            } catch (e: NumberFormatException) {
                // With no external files directory, the let block is skipped and no image is set.
                ApplicationUtils.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    ?.let { downloadPath ->
                        BufferedInputStream(
                            FileInputStream(
                                downloadPath.path
                                        + "/IxdavoYunConfigFile/" + OperateDeviceYun.getSn() + "/" + background
                            )
                        ).use { inputStream ->
                            binding.sceneBackground.setImageBitmap(BitmapFactory.decodeStream(inputStream))
                        }
                    }
            }
        }
        // bind value 4 marks a visitor, who may not write variables
        visitor = (bind == 4)
        isViewCreated = true
        // Runs only if the fragment is already visible or scene 1 set needAdvanceLoad; otherwise
        // onHiddenChanged triggers it later.
        lazyLoad()
        return binding.root
    }

    /**
     * Each time the fragment is shown, lazyLoad is called, but it does nothing once the flags from
     * the first load are cleared.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isUiVisible = !hidden
        if (!hidden) lazyLoad()
    }

    /**
     * Requests scene info at most once per created view. It needs both isViewCreated and
     * isUiVisible, or needAdvanceLoad, and then clears all three flags, so later calls return
     * until onCreateView sets isViewCreated again.
     */
    fun lazyLoad() {
        if (!isViewCreated || !isUiVisible) {
            if (!needAdvanceLoad) return
        }
        userPresenter.getSceneInfo(sceneId)
        isViewCreated = false
        isUiVisible = false
        needAdvanceLoad = false
    }

    fun loadUi() {
        // Expects presenters to be set first; when it is null, nothing is attached and
        // isFinishLoad stays false.
        val presenters = this.presenters ?: return
        presenters.forEach { presenter ->
            presenter.attachFragment(this)
            presenter.apply {
                // An IShow presenter joins show only with a non-null showLevel, an advance
                // presenter only with a level, and a language presenter only when isSame() is
                // false.
                if (this is IShow && showLevel != null) show.add(this)
                if (this is BaseAdvanceControlPresenter && advanceControlBean.advanceBean?.level != null)
                    advance.add(this)
                if (this is ILanguage && !isSame())
                    language.add(this)
                getAddressId()?.forEach {
                    // Appends only when the key is absent, so a value already received is kept.
                    if (values[it] == null) values.append(it, "")
                    (controls.get(it) ?: HashSet<BaseControlPresenter>().apply { controls.append(it, this) }).add(presenter)
                }
            }
            // When the fragment has no context, the presenter is still indexed but no
            // CustomYunView is added.
            context?.let { con -> binding.yunRoot.addView(CustomYunView(con, presenter)) }
        }
        // Set before the type query finishes, so it shows that the lists are filled, not that
        // types are cached.
        isFinishLoad = true
        //其他线程查询数据库
        executor?.execute {
            Thread.currentThread().name = "DataTypeThread"
            for (i in 0 until values.size()) {
                val address: Int = values.keyAt(i)
                // One query per address: addresses 5 and 9 give two queries with "Id = ?" bound to
                // "5" and then "9".
                UserPresenter.db?.query(
                    "Variant", arrayOf("DataType"), "Id = ?", arrayOf("$address"), null, null, null
                )?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val columnIndex = cursor.getColumnIndex("DataType")
                        // An address with no Variant row gets no entry, and varSet() looks it up
                        // again. A row without the column gets -1.
                        types.append(address, if (columnIndex != -1) cursor.getInt(columnIndex) else -1)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    fun setValues(address: Int, value: String) {
        var value = value
        // decode \uXXXX and \t, \r, \n, \f escapes
        if (value.contains("\\u")) {
            val length = value.length
            val buffer = StringBuffer(length)
            var i = 0
            while (i < length) {
                var c = value[i++]
                if (c == '\\') {
                    c = value[i++]
                    if (c == 'u') {
                        var code = 0
                        for (n in 0 until 4) {
                            val digit = value[i++]
                            // Each hex digit shifts the code left four bits: "00e9" runs 0, 0, 14,
                            // then 14*16+9 = 233, which appends 'é'. Any non-hex digit throws
                            // IllegalArgumentException.
                            code = when (digit) {
                                in '0'..'9' -> (code shl 4) + (digit - '0')
                                in 'A'..'F' -> (code shl 4) + 10 + (digit - 'A')
                                in 'a'..'f' -> (code shl 4) + 10 + (digit - 'a')
                                else -> throw IllegalArgumentException("Malformed   \\uxxxx   encoding.")
                            }
                        }
                        buffer.append(code.toChar())
                        continue
                    }
                    // Any other character after a backslash is kept without the backslash, so "\x"
                    // becomes "x".
                    c = when (c) {
                        't' -> '\t'
                        'r' -> '\r'
                        'n' -> '\n'
                        'f' -> '\u000C'
                        else -> c
                    }
                    buffer.append(c)
                    continue
                }
                buffer.append(c)
            }
            value = buffer.toString()
        }

        // A repeated identical value is dropped before the scene checks and the presenter
        // messages.
        if (value != values[address]) {
            values.put(address, value)
            //判断场景绑定
            val activity = activity as OperateDeviceYun?
            activity?.let { operate ->
                val bitSceneInfo = operate.getBitSceneInfo()
                if (bitSceneInfo != null && address == bitSceneInfo.address) {
                    // The flag's Boolean is compared with whether the text is "1": with value
                    // true, the scene switches when the bit becomes "1". reset writes the opposite
                    // back ("1" becomes "0"), and the index must not exceed getSceneNum().
                    if (bitSceneInfo.value == ("1" == value)) {
                        val index = bitSceneInfo.index
                        if (index <= operate.getSceneNum()) {
                            if (bitSceneInfo.reset) varSet(address, if ("1" == value) "0" else "1")
                            onGetData?.onDataCallBack(index)
                        }
                    }
                }
                val wordSceneInfo = operate.getWordSceneInfo()
                if (wordSceneInfo != null && address == wordSceneInfo.address) {
                    // The word value is parsed as an integer and mapped to a scene index. Only a
                    // positive index switches the scene, and reset writes 65535 back to the
                    // address.
                    val index = operate.getSceneIndex(value.toInt())
                    if (index > 0) {
                        if (wordSceneInfo.reset) varSet(address, "65535")
                        onGetData?.onDataCallBack(index)
                    }
                }
            }

            controls[address]?.forEach { presenter ->
                Message().apply {
                    what = 2
                    arg1 = address
                    obj = value
                    presenter.view?.mHandler?.sendMessage(this)
                }
            }
        }
    }

    /**
     * Returns null for an address that was never seeded by loadUi or received by setValues.
     */
    fun getValues(varId: Int): String? {
        return values[varId]
    }

    fun setOnGetData(listener: OnGetData) {
        onGetData = listener
    }

    /**
     * Visitors get a toast and nothing is written; varId zero or below is ignored. The P2P path
     * needs no data type.
     */
    fun varSet(varId: Int, value: String) {
        if (visitor) {
            ToastUtils.showShort(R.string.errLimit)
            return
        }
        if (varId > 0) {
            val operate = activity as OperateDeviceYun?
            if (operate != null && operate.isUsingP2P) {
                operate.sendDataWithP2P(varId, value)
            } else {
                // The data type comes from the background query in loadUi(); an address that no
                // control subscribes (a write or notification address) is looked up here.
                val type = if (types.indexOfKey(varId) >= 0) types[varId] else UserModel.getTypes(varId)
                // Throws if getSn() returns null.
                userPresenter.setHmiVar(OperateDeviceYun.getSn()!!, varId, type, value)
            }
        }
    }

    override fun handleReturnData(data: String?) {
    }

    override fun onDestroy() {
        // Setting isFinishLoad releases any changeLevel task still waiting. The 100 ms sleep
        // matches their poll interval, so a waiting loop sees the flag before shutdownNow
        // interrupts the pool.
        isFinishLoad = true
        SystemClock.sleep(100)
        executor?.shutdownNow()
        executor = null
        userPresenter.detachView()
        _binding = null
        super.onDestroy()
    }

    override fun onBackPressedSupport(): Boolean {
        return super.onBackPressedSupport()
    }

    /**
     * Queues two tasks that poll every 100 ms until loadUi has filled the lists. Advance
     * presenters then get message 3 with arg1 = 1 when checkPermission passes and arg2 = 1 when
     * the control needs a password.
     */
    fun changeLevel() {
        executor?.execute {
            Thread.currentThread().name = "RefreshShowLevel"
            while (!isFinishLoad) {
                SystemClock.sleep(100)
            }
            for (i in show.indices) {
                (show[i] as IShow).refreshShowLevel()
            }
        }
        executor?.execute {
            Thread.currentThread().name = "RefreshAdvanceLevel"
            while (!isFinishLoad) {
                SystemClock.sleep(100)
            }
            for (i in advance.indices) {
                val presenter = advance[i] as BaseAdvanceControlPresenter
                presenter.advanceControlBean.advanceBean?.level?.let {
                    val auth = if (checkPermission(it)) 1 else 0
                    val isPwd = if (presenter.advanceControlBean.advanceBean?.password == true) 1 else 0
                    presenter.view?.mHandler?.obtainMessage(3, auth, isPwd)?.sendToTarget()
                }
            }
        }
    }

    fun changeLanguage() {
        for (i in language.indices) {
            (language[i] as ILanguage).refreshLanguage()
        }
    }

    /**
     * Both writes are posted 100 ms later on the main looper, so varSet runs on the main thread
     * whatever thread calls inform.
     */
    fun inform(inform: NotificationBean?, prewarning: NotificationBean?) {
        inform?.apply {
            Handler(Looper.getMainLooper()).postDelayed({
                varSet(id, value)
            }, 100)
        }
        prewarning?.apply {
            Handler(Looper.getMainLooper()).postDelayed({
                varSet(id, value)
            }, 100)
        }
    }

    //登录
    fun login(id: Int) {
        // Id 0 keeps the current user and only refreshes levels.
        if (id == 0) {
            changeLevel()
            return
        }
        val columns = arrayOf(
            "Level1", "Level2", "Level3", "Level4", "Level5", "Level6", "Level7",
            "Level8", "Name"
        )
        UserPresenter.db?.query(
            "HmiUserPasswordSetting",
            columns,
            "Id = ?",
            arrayOf("$id"),
            null,
            null,
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                var authority = 0
                // Bit i is set when column Level(i+1) holds 1; Level1 = 1 and Level3 = 1 give
                // 0b101 = 5. A missing column reads as -1 and sets no bit.
                for (i in 0 until 8) {
                    val columnIndex = cursor.getColumnIndex(columns[i])
                    val level = if (columnIndex != -1) cursor.getInt(columnIndex) else -1
                    if (level == 1) authority = authority or (1 shl i)
                }
                val nameIndex = cursor.getColumnIndex("Name")
                // With Level8 set, authority reaches 128 or more, and toByte makes it negative;
                // checkPermission still tests bit 7 because both bytes sign-extend in the same
                // way.
                user = User(if (nameIndex != -1) cursor.getString(nameIndex) else "", authority.toByte())
                ToastUtils.showShort(R.string.loginOk)
                changeLevel()
                return
            }
        }
        // Reached when the database is null or no row has this id.
        ToastUtils.showShort(R.string.loginFail)
    }

    //登录
    fun login(name: String, password: String): Boolean {
        val db = UserPresenter.db
        if (db != null) {
            //超级用户
            db.query(
                "HmiUserPassword",
                arrayOf("Highest", "Operation"),
                null, null, null, null, null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val operationIndex = cursor.getColumnIndex("Operation")
                    if ((if (operationIndex != -1) cursor.getInt(operationIndex) else -1) == 1) {
                        val highestIndex = cursor.getColumnIndex("Highest")
                        if ((if (highestIndex != -1) cursor.getString(highestIndex) else "") == password) {
                            // Permission -1 has every bit set, so checkPermission passes for any
                            // nonzero level, though level 0 is then refused.
                            user = User(null, -1)
                            ToastUtils.showShort(R.string.supremeLoginOk)
                            changeLevel()
                            return true
                        }
                    }
                }
            }
            //普通用户
            val levels = arrayOf(
                "Level1", "Level2", "Level3", "Level4", "Level5", "Level6", "Level7",
                "Level8"
            )
            db.query(
                "HmiUserPasswordSetting",
                levels,
                "Name = ? and Password = ?",
                arrayOf(name, password),
                null,
                null,
                null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    var authority = 0
                    for (i in 0 until 8) {
                        val columnIndex = cursor.getColumnIndex(levels[i])
                        val level = if (columnIndex != -1) cursor.getInt(columnIndex) else -1
                        if (level == 1) authority = authority or (1 shl i)
                    }
                    user = User(name, authority.toByte())
                    ToastUtils.showShort(R.string.loginOk)
                    changeLevel()
                    return true
                }
            }
        }
        // Reached when the database is null, the super-user check fails and no user row matches.
        ToastUtils.showShort(R.string.loginFail)
        return false
    }

    //注销用户
    fun logout() {
        // The toast uses the user's name, or the supreme label for the super user, whose name is
        // null.
        user?.apply {
            ToastUtils.showShort("${name ?: getString(R.string.supreme)}${getString(R.string.quit)}")
            user = null
            changeLevel()
        } ?: ToastUtils.showShort(R.string.noUser)
    }


    companion object {
        /**
         * Held in the companion object, so every YunFragment instance sees the same logged-in
         * user.
         */
        var user: User? = null

        // level 0 is open only while nobody is logged in; otherwise the user needs a matching level bit
        @JvmStatic
        fun checkPermission(level: Byte): Boolean {
            val current = user
            // Level 0 with no user gives true and level 0 with a user gives false; level 4 with
            // permission 5 gives 4 AND 5 = 4, so true.
            if (level.toInt() == 0 && current == null) return true
            return level.toInt() != 0 && current != null && (level.toInt() and current.permission.toInt()) != 0
        }
    }

}
