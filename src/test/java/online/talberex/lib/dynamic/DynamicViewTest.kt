/*
 * Exercises DynamicView under Robolectric with templates placed straight into
 * FloorTemplateManager.templateMap. The tests cover binding JSON to text, image, list and box
 * views, click routing, scripts that call back into Java, and the rules for visibility and
 * repetition. show stores a template, builds and binds a DynamicView as a plain Activity's
 * content, then settle runs the main looper until built finds every nested DynamicView ready. The
 * tests reach children by index, so the assertions rely on the order of entries in each template.
 */
package online.talberex.lib.dynamic

import android.app.Activity
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.bridge.NamedScriptTask
import app.dynamic.DynamicViewBuilder
import app.layout.DisplayUtil
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object
import java.util.concurrent.CopyOnWriteArrayList
import online.talberex.dynamicviewlib.view.DynamicView
import online.talberex.lib.TestServer
import online.talberex.lib.base.AppDynamicCallback
import online.talberex.lib.idleUntil
import online.talberex.lib.nextStarted
import online.talberex.lib.screen
import online.talberex.lib.ui.SinglePageActivity
import online.talberex.lib.ui.floors.FloorTemplateManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Templates and scripts through the app's own callback (BaseApp's AppDynamicCallback). */
@RunWith(RobolectricTestRunner::class)
class DynamicViewTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // Touching url starts the stub server once per JVM, so image URLs and routes below resolve
        // against it.
        TestServer.url
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** Shows template [id] (from FloorTemplateManager.templateMap) bound to [data], once built. */
    private fun show(id: String, template: String, data: String, setUp: (DynamicView) -> Unit = {}): DynamicView {
        FloorTemplateManager.templateMap[id] = template
        // setUp runs on the built view before it is shown or bound, so listeners set there are in
        // place for the first bind.
        val dv = DynamicView.DynamicViewBuilder(activity, id).build().also(setUp)
        activity.setContentView(dv)
        dv.bindJsonString(data)
        settle(dv)
        return dv
    }

    /** Runs the main looper until [v] and the template views in it are built. */
    private fun settle(v: View) = idleUntil { built(v) }

    /**
     * True when v, if it is a DynamicView, is ready and every descendant is built too; plain views
     * count as built.
     */
    private fun built(v: View): Boolean =
        (v !is DynamicView || v.ready) && (v !is ViewGroup || (0 until v.childCount).all { built(v.getChildAt(it)) })

    /**
     * A DynamicView's first child is the root of its template, so the indexes below count that
     * template's child list.
     */
    private fun root(dv: DynamicView) = dv.getChildAt(0) as ViewGroup

    @Test
    fun templateShowsBoundData() {
        var longClicks = 0
        val dv = show(
            "card", """{type:'box',flexDirection:'column',padding:[10,0,0,4],child:[
              {type:'text',dataKey:'{{user.name}}',routerKey:'link'},{type:'text',dataKey:'desc',notNull:'desc'},
              {type:'image',dataKey:'cover',width:'40',height:'40'},{type:'placeHolder',height:'8'},
              {type:'list',orientation:'column',dataKey:'items',child:[{type:'text',dataKey:'t'}]},
              {type:'colorfulText',dataKey:'tag'}]}""",
            """{user:{name:'<kfont color="#ff0000">Ann</kfont> B'},desc:'',cover:'${TestServer.url}images/cover1.png',
              items:[{t:'one'},{t:'two'}],tag:'hot',link:'king://androider/web?webUrl=http%3A%2F%2F127.0.0.1%2Fa'}"""
        ) { it.setOnRootLongClickListener { longClicks++ } }
        // Waits for five entries, because screen lists an image only once its drawable is set and
        // notNull hides the empty desc.
        idleUntil { screen(dv).size == 5 }
        assertEquals(listOf("text: Ann B", "image: DynamicImageView", "text: one", "text: two", "text: hot"),
            screen(dv).map { it.replace(Regex(" \\d+x\\d+$"), "") })
        val root = root(dv)
        assertEquals(View.GONE, root.getChildAt(1).visibility)
        val name = (root.getChildAt(0) as TextView).text as Spanned
        val red = name.getSpans(0, 3, ForegroundColorSpan::class.java).single()
        // A kfont at the text's start styles its own text only.
        assertEquals(listOf(0xffff0000.toInt(), 0, 3), listOf(red.foregroundColor, name.getSpanStart(red), name.getSpanEnd(red)))
        val w = DisplayUtil.screenWidth
        // Template padding is top, right, bottom, left in 375-wide units, rounded to nearest: on a
        // 1080-wide screen, 10 gives 10*1080/375 + 0.5 = 29.3, so 29.
        assertEquals(listOf((10 * w / 375.0 + 0.5).toInt(), (4 * w / 375.0 + 0.5).toInt()), listOf(root.paddingTop, root.paddingLeft))
        // The name text carries routerKey link, so clicking it routes the link, which opens
        // SinglePageActivity.
        root.getChildAt(0).performClick()
        assertEquals(SinglePageActivity::class.java.name, nextStarted()?.component?.className)
        assertTrue(root.performLongClick())
        assertEquals(1, longClicks)
    }

    @Test
    fun scriptFunctionRunsOnClickAndCallsBackIntoJava() {
        val calls = CopyOnWriteArrayList<String>()
        (DynamicViewBuilder.getInstance().callback as AppDynamicCallback).customJavaMethods += object : NamedScriptTask() {
            // Scripts can call record by this name; each call stores its arguments joined by
            // commas.
            override fun getName() = "record"
            override fun invoke(receiver: V8Object?, p: V8Array): Any? {
                calls += (0 until p.length()).joinToString(",") { "${p.get(it)}" }
                return null
            }
        }
        // The onClick names here are functions defined in innerJs, which the outer template
        // attaches through jsId.
        FloorTemplateManager.templateMap["inner"] =
            "{type:'box',child:[{type:'text',dataKey:'name',valueKey:'shown',onClick:'tap'},{type:'text',text:'x',onClick:'next'}]}"
        FloorTemplateManager.templateMap["innerJs"] = """tap: function(id, data, values) {
            record('tap', JSON.parse(data).name, values.shown, dvDataCallback(id).getTemplateId()); return true; },
            next: function(id) { record('next', dvDataCallback('nobody') == null); }"""
        val dv = show("outer", "{type:'box',child:[{templateId:'inner',jsId:'innerJs'}]}", "{name:'Ann'}")
        val inner = root(root(dv).getChildAt(0) as DynamicView)
        inner.getChildAt(0).performClick()
        inner.getChildAt(1).performClick()
        idleUntil { calls.size == 2 }
        // tap receives the bound data as JSON text and the valueKey values by name, and the nested
        // view sees the outer data; dvDataCallback with an unknown id gives null.
        assertEquals(listOf("tap,Ann,Ann,inner", "next,true"), calls)
    }

    @Test
    fun bindingRules() {
        val dv = show(
            "rules", """{type:'box',child:[{type:'text',dataKey:'{{a.b}}'},{type:'text',dataKey:'${'$'}{a.c.d}'},
              {type:'text',dataKey:'a.b'},{type:'text',dataKey:'{{x.y}}'},
              {type:'text',text:'n',notNull:'n'},{type:'text',text:'e',eq:'s==1'},{type:'text',text:'l',lt:'v<5'},{type:'text',text:'g',gt:'v>5'},
              {type:'box',dataFor:'items',dataForMax:2,child:[{type:'text',dataKey:'t'}]},{type:'box',dataFor:'items',child:[{type:'text',dataKey:'t'}]},
              {type:'box',bgImgDataKey:'bg',dataFor:'items',child:[{type:'text',dataKey:'t'}]},{type:'list',child:[]}]}""",
            "{a:{b:'B',c:{d:'D'}},'a.b':'flat',n:'yes',s:1,v:5,items:[{t:'1'},{t:'2'},{t:'3'}]}"
        )
        val root = root(dv)
        fun texts(i: Int) = screen(root.getChildAt(i)).map { it.removePrefix("text: ") }
        fun shown() = (4..7).map { root.getChildAt(it).visibility == View.VISIBLE }
        // {{a.b}} and ${a.c.d} walk nested keys, while a bare a.b is looked up as a single flat
        // key.
        assertEquals(listOf("B", "D", "flat"), (0..2).map { (root.getChildAt(it) as TextView).text.toString() })
        // A path that matches nothing leaves the text empty.
        assertEquals("", (root.getChildAt(3) as TextView).text.toString())
        assertEquals(listOf(true, true, true, true), shown())
        // dataForMax 2 caps the copies at two; without it, and with bgImgDataKey, there is one
        // copy per item.
        assertEquals(listOf(listOf("1", "2"), listOf("1", "2", "3"), listOf("1", "2", "3")), (8..10).map(::texts))
        // lt hides below its threshold, gt above it (as written); a missing number hides neither
        dv.bindJsonString("{n:null,s:2,v:4,items:[]}")
        settle(dv)
        assertEquals(listOf(false, false, false, true), shown())
        // An empty items list removes every earlier copy.
        assertEquals(listOf(0, 0), listOf(8, 9).map { (root.getChildAt(it) as ViewGroup).childCount })
        dv.bindJsonString("{n:'',s:1,v:6,items:[{t:'z'}]}")
        settle(dv)
        // An empty string fails notNull just as null does.
        assertEquals(listOf(false, true, true, false), shown())
        assertEquals(listOf(listOf("z"), listOf("z")), listOf(texts(8), texts(9)))
        // Asserted without settle, so the visibility rules take effect within bindJsonString
        // itself.
        dv.bindJsonString("{n:'y',s:1}")
        assertEquals(listOf(true, true, true, true), shown())
        // a null key: "" for text views, the whole data for others
        val data = JSONObject("{k:1}")
        // The third case passes null data with a key and also gets "".
        assertEquals(listOf("", data.toString(), ""),
            listOf(dv.resolveValue(data, null, root.getChildAt(0)), dv.resolveValue(data, null, root), dv.resolveValue(null, "k", root)))
    }
}
