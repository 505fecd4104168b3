package com.ixdavo.samkoonyun

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Environment
import java.io.Closeable
import java.io.File

/**
 * Test helper: a small remote.dat (the panel's config database) holding every table and column
 * that the viewer queries. Each column has a default that the beans can read (0, "" for names and
 * paths, "0+0+0" for colours, 1 for TextLang.Language and ScaleTransform.Gain, 255 for Alpha, 20 for font sizes), so a test inserts only
 * the values it cares about. Names, paths and colours are TEXT columns, the others NUMERIC, so that
 * the viewer's "Id = ?" selections match. A new file gets one RemoteOption row (connection password
 * [PASSWORD], language 0) and one HmiUserPassword row (no default user).
 */
class RemoteDatFixture(val file: File) : Closeable {

    val db: SQLiteDatabase

    init {
        file.parentFile?.mkdirs()
        val fresh = !file.exists()
        db = SQLiteDatabase.openOrCreateDatabase(file, null)
        if (fresh) {
            for ((table, columns) in SCHEMA) {
                db.execSQL("CREATE TABLE $table (" + columns.split(" ").joinToString { "\"$it\" ${type(it)} DEFAULT ${default(it)}" } + ")")
            }
            insert("RemoteOption", "ConnectPassword" to PASSWORD)
            insert("HmiUserPassword", "\"Default\"" to 0)
        }
    }

    /** Inserts one row; columns left out take their defaults. */
    fun insert(table: String, vararg values: Pair<String, Any?>): RemoteDatFixture {
        val row = ContentValues()
        for ((column, value) in values) {
            when (value) {
                null -> row.putNull(column)
                is Int -> row.put(column, value)
                is Long -> row.put(column, value)
                is Double -> row.put(column, value)
                is Float -> row.put(column, value)
                is Boolean -> row.put(column, if (value) 1 else 0)
                else -> row.put(column, value.toString())
            }
        }
        db.insertOrThrow(table, null, row)
        return this
    }

    /** Sets columns of the one RemoteOption row. */
    fun option(vararg values: Pair<String, Any?>): RemoteDatFixture {
        val row = ContentValues()
        values.forEach { (column, value) -> row.put(column, value?.toString()) }
        db.update("RemoteOption", row, null, null)
        return this
    }

    /** A scene of the given design size; its background is a colour "R+G+B", or a picture file when [picture] is set. */
    fun scene(id: Int, width: Int = 800, height: Int = 480, color: String = "255+255+255", picture: String? = null, code: Int = id) =
        insert("Scene", "Id" to id, "Code" to code, "BcgMode" to if (picture == null) 0 else 1,
            "BcgColor" to color, "PicPath" to (picture ?: ""), "Width" to width, "Height" to height)

    /** A SceneControl row; [property] is the Id of the control's row in its own table (ControlXxx, Shape link…). */
    fun control(id: Int, type: Int, scene: Int = 1, x: Double = 0.0, y: Double = 0.0, width: Double = 100.0,
                height: Double = 40.0, property: Int = id, z: Double = 0.0) =
        insert("SceneControl", "Id" to id, "Type" to type, "ScreenId" to scene, "PosX" to x, "PosY" to y,
            "RectW" to width, "RectH" to height, "Property" to property, "ZValue" to z)

    /** A Text row of a control's state, with one TextLang row per language (1, 2, …) in [texts]. */
    fun text(controlId: Int, vararg texts: String, state: Int = 0, color: String = "0+0+0", fontSize: Double = 20.0,
             position: Int = 0, twinkle: Int = 0): RemoteDatFixture {
        val id = nextId("Text")
        insert("Text", "Id" to id, "ControlId" to controlId, "CurState" to state, "Color" to color,
            "Position" to position, "Twinkle" to twinkle)
        texts.forEachIndexed { index, text ->
            insert("TextLang", "TextId" to id, "Text" to text, "Language" to index + 1, "FontSize" to fontSize)
        }
        return this
    }

    /** A ControlStyle row of a control's state; pattern 0 makes the background transparent. */
    fun style(controlId: Int, state: Int = 0, background: String = "255+255+255", textColor: String = "0+0+0", pattern: Int = 1) =
        insert("ControlStyle", "ControlId" to controlId, "CurState" to state, "BcgColor" to background,
            "TextColor" to textColor, "Pattern" to pattern)

    /** A Picture row of a control's state; the path is relative to the config folder. */
    fun picture(controlId: Int, path: String, state: Int = 0, twinkle: Int = 0) =
        insert("Picture", "ControlId" to controlId, "CurState" to state, "Path" to path, "Twinkle" to twinkle)

    fun variant(id: Int, dataType: Int) = insert("Variant", "Id" to id, "DataType" to dataType)

    fun nextId(table: String): Int =
        db.rawQuery("SELECT count(*) FROM $table", null).use { it.moveToFirst(); it.getInt(0) + 1 }

    override fun close() = db.close()

    companion object {
        const val PASSWORD = "secret12"

        /** The folder that the viewer unzips a device's config into, and where it opens remote.dat. */
        @JvmStatic
        fun configFolder(context: Context, sn: String) =
            File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "IxdavoYunConfigFile/$sn")

        /** A fixture at the place where the viewer finds the device's remote.dat. */
        @JvmStatic
        fun forDevice(context: Context, sn: String) = RemoteDatFixture(File(configFolder(context, sn), "remote.dat"))

        private fun isColour(column: String) = column.contains("Color") || column.contains("Clor")

        private fun type(column: String) = if (isColour(column) || column in TEXT_COLUMNS) "TEXT" else "NUMERIC"

        private fun default(column: String) = when {
            isColour(column) -> "'0+0+0'"
            column in TEXT_COLUMNS -> "''"
            column == "Language" || column == "Gain" -> "1"
            column == "Alpha" -> "255"
            column.equals("FontSize", ignoreCase = true) -> "20"
            else -> "0"
        }

        private val TEXT_COLUMNS = setOf("ConnectPassword", "ClientPicture", "PicPath", "Highest", "Name", "Password",
            "Path", "LibPath", "Text", "FileName", "StatusMapValue", "UnitName")

        private val LEVELS = (1..8).joinToString(" ") { "Level$it" }
        private const val NUMBER_COLUMNS = "DataTypeIndex DataDisplayTypeIndex MonitorAddrID FontSize TextAlginment " +
            "TextHeaderStyle Digits DecimalDigits IsUseUnit UnitName ScaleTransformID RangeDisplayID ShowID"

        /** Table → its columns, as the viewer's queries name them. */
        private val SCHEMA = mapOf(
            "RemoteOption" to "ConnectPassword CurLanguage WordSceneExAddr AutoClear BitSceneExAddr Condition AutoReset SceneIndex ClientPicture",
            "Scene" to "Id Code BcgMode BcgColor PicPath Width Height",
            "HmiUserPassword" to "Default Highest Operation",
            "HmiUserPasswordSetting" to "Id Name $LEVELS Password",
            "Variant" to "Id DataType",
            "SceneControl" to "Id Type ZValue PosX PosY RectW RectH Property ScreenId",
            "ControlStyle" to "ControlId CurState BcgColor Pattern TextColor",
            "Picture" to "ControlId CurState Path LibPath Twinkle",
            "Text" to "Id ControlId CurState Bold Italic Underline Color Distance Twinkle Position",
            "TextLang" to "TextId Text Language FontSize",
            "Advance" to "Id InformAddr InformState InformRegAddr InformDatatype InformValue BitCtrlId ValidLvCtrlId ShowInvalid ReqPassword PressTime",
            "BitCtrl" to "Id Addr ValidState",
            "ValidLevelCtrl" to "Id $LEVELS",
            "Show" to "Id BitCtrlId ValidLvCtrlId WordCtrlId",
            "VisibilityWordControl" to "Id Addr Condition ValueRange ConditionValue ValueMinLimit ValueMaxLimit",
            "RangeDisplay" to "ID RangeValueID InadequateTextClor InadequateBackgroundColor OverflowTextClor OverflowBackgroundColor",
            "RangeValue" to "ID IsVariableBound LowerBound UperBound LowerBoundAddrID UperBoundAddrID",
            "ScaleTransform" to "ID Gain Offset",
            "Shape" to "Id Alpha XRadius YRadius Kind LineType LineWidth LineColor FillStyle BcgColor",
            "Line" to "Id Alpha Type Width Color ArrowStyle PointStyle " + (1..4).joinToString(" ") { "ArrowPt${it}X ArrowPt${it}Y" },
            "Point" to "Id ItemId PosX PosY Type",
            "ControlRect" to "Id ShapeId Show",
            "ControlRoundRect" to "Id ShapeId Show",
            "ControlEllipse" to "Id ShapeId Show",
            "ControlPolygon" to "Id ShapeId Show",
            "ControlArc" to "Id ShapeId Show StartAngle SpanAngle",
            "ControlRegularPolygon" to "Id Edge Alpha LineType LineWidth LineColor Style BcgColor",
            "ControlLine" to "Id LineId BeginPoint EndPoint Show",
            "ControlFoldLine" to "Id LineId Show",
            "ControlFreeLine" to "Id LineId Show",
            "ControlLineCircle" to "Id LineId Show",
            "ControlGIFDisplay" to "ID FileName BitCtrlID ShowID",
            "ControlPictureDisplay" to "ID IsBitStatus IsValueStatus IsAutoSwitchStatus IsPathStatus MonitorAddrID AutoSwitchPeriod ShowID",
            "ControlStaticText" to "Id AllSame IfChangeLine Style BcgColor Alpha Show",
            "ControlBitButton" to "ID Function FunctionStyle ExecEffect WriteAddrID IsMonitor MonitorAddrID IsAllLanguageSame AdvancedID ShowID",
            "ControlWordButton" to "ID Function DataTypeIndex TriggerMode WriteAddrID InitValue Minimum Maximum DecimalDigits DelayTime IsAllLanguageSame AdvancedID ShowID",
            "ControlScreenButton" to "ID Function TriggerMode ScreenIndexInProject IsSwitchUserLevel UserLevelSwitchMode NewUserIndex IsAllLanguageSame AdvancedID ShowID",
            "ControlFunctionButton" to "ID Function Language IsAllLanguageSame AdvancedID ShowID",
            "ControlBitLamp" to "ID MonitorAddrID BitIndex IsAllLanguageSame ShowID",
            "ControlMultiStateLamp" to "ID MonitorAddrID StatusValueMapType StatusMapValue IsAllLanguageSame ShowID",
            "ControlMultiStateButton" to "ID WriteAddrID MonitorAddrID StatusValueMapType StatusMapValue Function InitValue IsAllLanguageSame AdvancedID ShowID",
            "ControlNumberDisplay" to "ID $NUMBER_COLUMNS",
            "ControlNumberInput" to "ID $NUMBER_COLUMNS IsPassWord WriteAddrID AdvancedID IsKeyboardShowOriginalValue CheckRangeValueID",
            "ControlASCIIDisplay" to "ID MonitorAddrID FontSize TextAlginment IsLittleEndianDisplay IsPassword ShowID",
            "ControlASCIIInput" to "ID WriteAddrID IsMonitor MonitorAddrID FontSize TextAlginment Digits IsLittleEndianDisplay IsLittleEndianInput IsPassword AdvancedID ShowID",
            "ControlBarGraphic" to "ID BackgroundColor BarBackgroundColor Pattern IsBackgroundTransparent Direction IsBipolarBar ThresholdValue MonitorAddrID RangeValueID RangeDisplayID ShowID",
            "ControlTimeDisplay" to "ID FormatIndex Fontsize TextAlginment",
            "ControlDateDisplay" to "ID FormatIndex SeparateIndex Fontsize TextAlginment",
            "ControlWeekDisplay" to "ID IsAllLanguageSame",
        )
    }
}
