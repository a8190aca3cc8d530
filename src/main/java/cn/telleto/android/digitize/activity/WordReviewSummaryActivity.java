/*
 * Shows the end-of-review statistics as a chart page inside a WebView. onCreate reads the
 * summary_over extra, configures the web view and posts a delayed LOAD_RESULTS message to a
 * ReviewSummaryHandler. loadSummaryPage turns the count fields into an HTML string with inline
 * chart script and loads it, so those fields must be filled before it runs. onResume picks one of
 * three titles from summary_over and MemoDao.isPlanEmpty. The back key is swallowed, so the right
 * button's listener is the way out.
 */
package cn.telleto.android.digitize.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.util.BitmapHelper;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.List;

public class WordReviewSummaryActivity extends BaseActivity {

    private TextView titleText;
    private Button backButton,rightButton;

    WebView webView = null;

    /**
     * True when the review screen opened the summary because its word list ran out.
     */
    private boolean summaryOver = false;

    /**
     * Each list needs at least five elements: loadSummaryPage reads indices 0 to 4 from both.
     * levelCounts feeds the pie chart and masteryCounts the area chart. A null list or a shorter
     * one makes that method throw.
     */
    List masteryCounts = null;
    List levelCounts = null;

    /**
     * reviewCount and studiedCount go into the header text and continuousDays into the second
     * heading. A tomorrowCount of zero leaves out the tomorrow row entirely.
     */
    int reviewCount;
    int studiedCount;
    int continuousDays;
    int tomorrowCount;

    /**
     * Holds MemoDao.isPlanEmpty's result from the latest onResume. Together with summaryOver, it
     * decides the title.
     */
    private boolean hasReviewData = true;

    Handler handler = null;

    private ReviewSummaryClickListener clickListener;

    /**
     * Measures the view with UNSPECIFIED specs so it takes its own preferred size, lays it out at
     * the origin, then builds and returns its drawing cache. The bitmap returned is the view's own
     * cache, so it changes with that cache.
     */
    public static Bitmap viewToBitmap( View v ) {

        v.setDrawingCacheEnabled( true );
        v.measure( View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ),
                View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ) );

        v.layout( 0, 0, v.getMeasuredWidth(), v.getMeasuredHeight() );
        v.buildDrawingCache();
        return v.getDrawingCache();
    }

    // builds the statistics page (pie and area charts) sized to the screen width and loads it into the web view
    static void loadSummaryPage( WordReviewSummaryActivity activity ) {
        WebView webView = activity.webView;
        // Worked example for a 720-pixel width: columnWidth 344, columnHeight 229, chartWidth 688,
        // pieHeight 458, pieRadius 120, areaHeight 344, reviewTitleTop 490, statisticTitleTop 540.
        int widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
        AppLog.debug("TAG", "width = " + widthPixels);
        // For an even width, chartWidth comes to the screen width minus 32, which leaves 16 pixels
        // on each side for the margins used in the page.
        int columnWidth = widthPixels / 2 - 16;
        int columnHeight = columnWidth * 2 / 3;
        int chartWidth = columnWidth * 2;
        int pieHeight = columnHeight * 2;
        int pieRadius = widthPixels / 2 / 3;
        int areaHeight = chartWidth * 1 / 2;
        // The two headings are positioned absolutely, so their tops are derived from the pie
        // height to land just under the pie chart: 32 pixels below it, then another 50.
        int reviewTitleTop = pieHeight + 32;
        int statisticTitleTop = reviewTitleTop + 50;
        StringBuilder builder = new StringBuilder();
        builder.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n");
        builder.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
        builder.append("    <head>\n");
        builder.append("        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n");
        // The device-dpi viewport makes the pixel sizes computed from widthPixels match CSS pixels
        // one to one.
        builder.append("\t\t<meta name=\"viewport\" content=\"target-densitydpi=device-dpi, width=device-width\"/> ");
        // The chart script is loaded from the app's assets, and the base tag resolves relative
        // paths in the page against the same assets folder.
        builder.append("\t\t<script type=\"text/javascript\" src=\"file:///android_asset/html/ichart.1.2.min.js\"></script>\n");
        builder.append("\t\t<base href='file:///android_asset/html/'/>");
        builder.append("    </head>\n");
        builder.append("    <script type=\"text/javascript\">\n");
        // The sizes computed in Java are injected as JavaScript globals, which the chart options
        // below refer to by name.
        builder.append("\t\tvar pie_2d_width = " + chartWidth + ";\n");
        builder.append("\t\tvar pie_2d_height = " + pieHeight + ";\n");
        builder.append("\t\tvar pie_2d_radius = " + pieRadius + ";\n");
        builder.append("\t\tvar pie_2d_font_size = 16;\n");
        builder.append("\t\tvar area_2d_width = " + chartWidth + ";\n");
        builder.append("\t\tvar area_2d_height = " + areaHeight + ";\n");
        builder.append("\t\tvar area_2d_point_size = 20;\n");
        builder.append("\t\tvar area_2d_label_font_size = 16;\n");
        // data1 is the five level counts, which become pie slices in the order of indices 2, 0, 1,
        // 3, 4. data2 is the series plotted by the area chart.
        builder.append("        function initStatisticsData(data1,data2){\n");
        builder.append("            var data = [\n");
        builder.append("                        {name : '\u4e00\u822c',value : data1[2],color:'#f974ed'},\n");
        builder.append("                        {name : '\u5f88\u751f\u0094\u009f',value : data1[0],color:'#ff7e7e'},\n");
        builder.append("                        {name : '\u8f83\u751f\u0094\u009f',value : data1[1],color:'#f6ba6b'},\n");
        builder.append("                        {name : '\u8f83\u719f\u0086\u009f',value : data1[3],color:'#29c1e7'},\n");
        builder.append("                        {name : '\u5f88\u719f\u0086\u009f',value : data1[4],color:'#80e57c'}\n");
        builder.append("                        ];\n");
        builder.append("            new iChart.Pie2D({\n");
        builder.append("                             render : 'canvasFamDiv',\n");
        builder.append("                             data: data,\n");
        builder.append("                             align: 'center',\n");
        builder.append("                             title: {\n");
        builder.append("                             text:' ',\n");
        builder.append("                             fontsize: pie_2d_font_size,\n");
        builder.append("                             offsety: 15\n");
        builder.append("                             },\n");
        builder.append("                             sub_option: {\n");
        builder.append("                             label : {\n");
        builder.append("                             background_color:null,sign:false,border:{\n");
        builder.append("                             enable:false,\n");
        builder.append("                             color:'#666666'\n");
        builder.append("                             },\n");
        builder.append("                             fontsize:pie_2d_font_size,\n");
        builder.append("                             color : '#969696'\n");
        builder.append("                             },\n");
        builder.append("                             border : {\n");
        builder.append("                             width : 1,\n");
        builder.append("                             color : '#ffffff'\n");
        builder.append("                             }\n");
        builder.append("                             },\n");
        builder.append("                             offsety:2,\n");
        builder.append("                             animation:true,\n");
        builder.append("                             showpercent:false,\n");
        builder.append("                             decimalsnum:1,\n");
        builder.append("                             width:pie_2d_width,\n");
        builder.append("                             height:pie_2d_height,\n");
        builder.append("                             radius:pie_2d_radius,\n");
        builder.append("                             shadow:true,\n");
        builder.append("                             shadow_blur:4,\n");
        builder.append("                             mutex:true\n");
        builder.append("                             }).draw();\n");
        builder.append("            \n");
        builder.append("            var dataVal = [{\n");
        builder.append("                           name : ' ',\n");
        builder.append("                           value:data2,\n");
        builder.append("                           color:'#64db73',\n");
        builder.append("                           line_width:5\n");
        builder.append("                           }];\n");
        builder.append("            \n");
        // There are 21 bottom-axis labels, 0 to 20, and parseText decides which ones are drawn.
        builder.append("            var reviewScaleLabels = [];\n");
        builder.append("            for(var i = 0;i <= 20;i ++) {\n");
        builder.append("                reviewScaleLabels.push(i);\n");
        builder.append("            }\n");
        builder.append("            var chart2 = new iChart.Area2D({\n");
        builder.append("                                           render: 'canvasReviewDiv',\n");
        builder.append("                                           animation:true,\n");
        builder.append("                                           width : area_2d_width,\n");
        builder.append("                                           height : area_2d_height,\n");
        builder.append("                                           offsety: 10,\n");
        builder.append("                                           coordinate: {\n");
        builder.append("                                           height : '70%',\n");
        builder.append("                                           background_color : '#ffffff',\n");
        builder.append("                                           axis : {\n");
        builder.append("                                           color:'#bbbbbb',\n");
        builder.append("                                           width:[0,0,1,0]\n");
        builder.append("                                           },\n");
        builder.append("                                           gridVStyle : {\n");
        builder.append("                                           solid:false,\n");
        builder.append("                                           size: area_2d_point_size,\n");
        builder.append("                                           },\n");
        builder.append("                                           gridHStyle : {\n");
        builder.append("                                           width : 0\n");
        builder.append("                                           },\n");
        builder.append("                                           scale : [{\n");
        builder.append("                                                    position : 'left',\n");
        builder.append("                                                    scale_enable : false,\n");
        builder.append("                                                    listeners:{\n");
        builder.append("                                                    parseText:function(t,x,y){\n");
        builder.append("                                                    return {text:''}\n");
        builder.append("                                                    }\n");
        builder.append("                                                    }\n");
        builder.append("                                                    },{\n");
        builder.append("                                                    position : 'bottom',\n");
        builder.append("                                                    scale_size:5,\n");
        builder.append("                                                    scale_enable : false,\n");
        builder.append("                                                    label:{color:'#bdbdbd',fontsize: area_2d_label_font_size},\n");
        builder.append("                                                    labels:reviewScaleLabels,\n");
        builder.append("                                                    listeners:{\n");
        builder.append("                                                    parseText:function(t,x,y){\n");
        // Only every fourth label is shown, as t / 4 + 2. So labels 0, 4, 8, 12, 16 and 20 are
        // displayed as 2, 3, 4, 5, 6 and 7, and all others are blank.
        builder.append("                                                    if(t % 4 == 0) {\n");
        builder.append("                                                    return {text:(t / 4) + 2,originy:(y - 5)};\n");
        builder.append("                                                    } else {\n");
        builder.append("                                                    return {text:''};\n");
        builder.append("                                                    }\n");
        builder.append("                                                    }\n");
        builder.append("                                                    }\n");
        builder.append("                                                    }]\n");
        builder.append("                                           },\n");
        builder.append("                                           sub_option:{hollow_inside:true,point_size:20,\n");
        builder.append("                                           label:{\n");
        builder.append("                                           fontsize:area_2d_label_font_size\n");
        builder.append("                                           }\n");
        builder.append("                                           },\n");
        builder.append("                                           listeners:{\n");
        builder.append("                                           parsePoint:function(d,v,x,y,j){\n");
        // Points whose value is 0 are skipped, so zero entries in data2, including the trailing 0
        // added below, are not drawn.
        builder.append("                                           if(v == 0)\n");
        builder.append("                                           return {ignored:true}\n");
        builder.append("                                           }\n");
        builder.append("                                           },\n");
        builder.append("                                           data: dataVal,\n");
        builder.append("                                           brushsize: 0\n");
        builder.append("                                           });\n");
        builder.append("            chart2.draw();\n");
        builder.append("        }\n");
        builder.append("        \n");
        builder.append("        \n");
        builder.append("        $(function(){\n");
        // Turns off WebKit's long-press callout and text selection so touches on the charts do not
        // select the page.
        builder.append("          document.documentElement.style.webkitTouchCallout = \"none\";\n");
        builder.append("          document.documentElement.style.webkitUserSelect = \"none\";\n");
        // The data arrays are written directly from the lists' toString values, with levelCounts
        // in index order 0 to 4.
        builder.append("                    var data = [");
        builder.append(activity.levelCounts.get(0));
        builder.append(",");
        builder.append(activity.levelCounts.get(1));
        builder.append(",");
        builder.append(activity.levelCounts.get(2));
        builder.append(",");
        builder.append(activity.levelCounts.get(3));
        builder.append(",");
        builder.append(activity.levelCounts.get(4));
        builder.append("];\n");
        builder.append("                    var data2 = [");
        // masteryCounts 0 to 4 plus a literal 0 give the area series six values.
        builder.append(activity.masteryCounts.get(0));
        builder.append(",");
        builder.append(activity.masteryCounts.get(1));
        builder.append(",");
        builder.append(activity.masteryCounts.get(2));
        builder.append(",");
        builder.append(activity.masteryCounts.get(3));
        builder.append(",");
        builder.append(activity.masteryCounts.get(4));
        builder.append(",");
        builder.append(0);
        builder.append("];\n");
        builder.append("                    initStatisticsData(data,data2);\n");
        builder.append("        });\n");
        builder.append("        \n");
        builder.append("        </script>\n");
        builder.append("    \n");
        builder.append("    <style>\n");
        builder.append("        </style>\n");
        builder.append("    <body STYLE=BACKGROUND-COLOR:#dcdcdc;>\n");
        builder.append("        <div id='canvasFamDiv' style='margin-left:8px;margin-top:16px';'></div>\n");
        // The header floats absolutely over the top of the pie area and shows reviewCount and
        // studiedCount in the highlighted spans.
        builder.append("        <div id='famTitleDiv' style='position:absolute;left:32px;top:24px;text-align:left;color:#464646;font-size:22px;' >\u4eca\u65e5\u590d\u4e60<span style='color: #ff3c00;font-size: 35px;' id='numberOfReviewWordsToday'>"
                + activity.reviewCount
                + "</span>\u4e2a\u5355\u8bcd\uff0c\u638c\u63e1<span style='color: #ff3c00;font-size: 35px;' id='numberOfStudiedWords'>"
                + activity.studiedCount + "</span>\u4e2a\u5355\u8bcd\u008d</div>\n");
        builder.append("        <div id='canvasReviewDiv' style='margin-top:12.0px;margin-left:8px';;padding-bottom:-30px'></div>\n");
        // This heading uses the reviewTitleTop computed above and shows continuousDays.
        builder.append("        <div id='reviewTitleDiv' style='position:absolute;left:32px;top:" + reviewTitleTop
                + "px;text-align:left;color:#464646;font-size:22px;' >\u60a8\u5df2\u6210\u529f\u575a\u6301\u590d\u4e60\u4e86<span style='color: #ff3c00;font-size: 35px;' id='numberOfContinuousDay'>"
                + activity.continuousDays + "</span>\u5929</div>\n");
        builder.append("        <div id='statisticDiv' style='position:absolute;left:32px;top:" + statisticTitleTop
                + "px;text-align:left;color:#969696;font-size: 16px;'>\u6bcf\u65e5\u638c\u63e1\u8bcd\u6c47\u7edf\u8ba1</div>\n");
        // The tomorrow row is set to the full screen width so its centered text lines up across
        // the page. It is skipped when tomorrowCount is 0.
        if (activity.tomorrowCount != 0) {
            builder.append("        <div id='tommowDiv' style='margin-top:16px;color:#444444;text-align:center;width:"
                    + widthPixels
                    + "px;font-size: 22px;'>\u660e\u65e5\u9700\u8981\u590d\u4e60\u751f\u8bcd<span style='color: #ff3c00;font-size: 35px;'  id='numberOfReviewWordsTomorrow'>"
                    + activity.tomorrowCount + "</span>\u4e2a\uff0c\u52a0\u6cb9\u54e6\uff01</div>\n");
        }
        webView.loadDataWithBaseURL(null,
                builder.append("        <div style='text-align:center;margin-top:24px;'><a href=\"http:dict_share\"><img src=\"file:///android_asset/html/review_share.png\" /><a></div>\n")
                .append("    </body>\n").append("</html>\n").toString(), "text/html", "UTF-8", null);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {

        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_word_review_summary );

        // Defaults to false when the extra is absent, which selects the first title in onResume.
        summaryOver = getIntent().getBooleanExtra( "summary_over", false );

        handler = new ReviewSummaryHandler(this);
        // The message is delayed by 50 ms, so the rest of onCreate, including the assignment of
        // webView below, runs before it can be handled on this thread.
        handler.sendEmptyMessageDelayed(ReviewSummaryHandler.LOAD_RESULTS, 50);

        clickListener = new ReviewSummaryClickListener(this);

        findViewById( R.id.summary_root ).setBackgroundDrawable( BitmapHelper.createTiledDrawable( this, R.drawable.other_bg ) );

        // setBackgroundColor replaces the tiled drawable set on the line above, so the solid color
        // is what remains.
        findViewById( R.id.summary_root ).setBackgroundColor( getResources().getColor( R.color.text_font_dcdcdc ) );
        backButton = (Button)findViewById( R.id.left_btn );
        rightButton = (Button)findViewById( R.id.right_btn );

        backButton.setVisibility( View.GONE );
        rightButton.setVisibility( View.VISIBLE );

        rightButton.setText(R.string.close);
        rightButton.setOnClickListener( clickListener );

        titleText = ( TextView )findViewById( R.id.centerTitle );

        webView = (WebView)findViewById( R.id.summaryWebView );

        // Passing true clears the disk cache as well as the memory cache.
        webView.clearCache( true );

        webView.setScrollBarStyle( WebView.SCROLLBARS_INSIDE_OVERLAY );
        webView.setHorizontalScrollBarEnabled( false );
        webView.setVerticalScrollBarEnabled( true );

        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the generated chart script to draw anything.
        webSettings.setJavaScriptEnabled( true );
        webSettings.setBuiltInZoomControls( false );
        webSettings.setLightTouchEnabled( true );

        // The web view client and touch listener both receive the activity, so they can act on its
        // state.
        webView.setWebViewClient( new ReviewSummaryWebViewClient( this ) );
        webView.setOnTouchListener( new ReviewSummaryTouchListener( this ) );
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // Back returns false without reaching super.onKeyDown; other keys take the default path.
        return ( keyCode == KeyEvent.KEYCODE_BACK ) ? false : super.onKeyDown( keyCode, event );
    }

    @Override
    protected void onResume() {

        super.onResume();

        StatisticsManager.getInstance().recordEvent("jc");

        // Re-evaluated on every resume, so the title follows the current state of the plan.
        hasReviewData = MemoDao.isPlanEmpty(uid);

        // Three titles are possible: not finished gives title0, finished with hasReviewData false
        // gives title1, and finished otherwise gives title2. Both finished cases shrink the title
        // text to 16.
        if( !summaryOver ) {

            titleText.setText( R.string.word_summery_title0 );

        }else if( !hasReviewData ){

            titleText.setTextSize(16);
            titleText.setText( R.string.word_summery_title1 );

        }else{

            titleText.setTextSize( 16 );
            titleText.setText( R.string.word_summery_title2 );

        }

    }
}
