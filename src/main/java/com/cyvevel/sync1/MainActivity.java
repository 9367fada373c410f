package com.cyvevel.sync1;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

import unnamed.ActionClickListener;
import unnamed.ActionDispatchListener;
import unnamed.NetworkRequests;
import unnamed.BaseEncoder;
import unnamed.ChoiceOrRunListener;
import unnamed.Course;
import unnamed.CourseActionListener;
import unnamed.CourseDialogListener;
import unnamed.Lesson;
import unnamed.SlotStartFunction;
import unnamed.LongPressListener;
import unnamed.QrSessionTask;
import unnamed.WelcomePageTask;
import unnamed.SemesterSaveListener;
import unnamed.SwipeGestureListener;
import unnamed.SyncCallback;
import unnamed.TaskRunnable2;
import unnamed.Timetable;
import unnamed.AuthSession;
import unnamed.PeriodTime;
import unnamed.WindowStyler;

/**
 * 手表课程表主界面；可伪装成计算器、时钟等本地工具页面。
 */
public final class MainActivity extends Activity {
    /**
     * pageKeys and pageLabels are parallel arrays matched by index through indexOf. The stored
     * style value is one of pageKeys, and any other value falls back to index 0.
     */
    public static final String[] pageKeys = {"calculator","clock","weather","memo","calendar","music","heart","sport","stopwatch","compass","recorder","settings"};
    public static final String[] pageLabels = {"计算器","时钟","天气","备忘录","日历","音乐播放器","心率","运动记录","秒表","指南针","录音机","设置"};
    /**
     * Indexed by ISO day of week minus 1, so Monday (1) maps to 0 and Sunday (7) maps to 6.
     */
    public static final String[] weekdayNames={"周一","周二","周三","周四","周五","周六","周日"};
    public static final DateTimeFormatter timeFormatter=DateTimeFormatter.ofPattern("HH:mm");

    public TimetableApp app;
    public NetworkRequests networkRequests;
    public FrameLayout contentFrame;
    public LinearLayout contentLayout;
    public String currentPage="mask";
    public String displayText="0";
    public String typedKeys="";
    public long lastSwipeMillis, lastTitleTapMillis; public int swipeCount; public String setupSessionId; public float swipeStartY;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final WelcomePageTask clockTicker = new WelcomePageTask(this,0);

    /**
     * Hides the system bars. API 30 and later use WindowInsetsController, while older versions
     * fall back to the deprecated system UI visibility flags.
     */
    @Override public final void onCreate(Bundle state){super.onCreate(state); app=(TimetableApp)getApplication(); networkRequests=new NetworkRequests(this);
        Window w=getWindow(); w.setStatusBarColor(0); w.setNavigationBarColor(0xff000000);
        if(Build.VERSION.SDK_INT>=30){WindowStyler.apply(w); WindowInsetsController c=w.getDecorView().getWindowInsetsController(); if(c!=null)c.hide(WindowInsets.Type.statusBars()|WindowInsets.Type.navigationBars());} else w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The initial load runs on the app executor rather than on the main thread.
        TimetableApp a=app; a.syncExecutor.execute(new TaskRunnable2(a,new WelcomePageTask(this,2),4));
    }
    /**
     * Refreshes the displayed account name from the current session, and uses "" when logged out.
     * Auto-sync then runs only once the first-use prompt has been accepted and the welcome page is
     * not showing. It runs without toasts.
     */
    @Override public final void onResume(){super.onResume(); if(app!=null&&app.timetable!=null){AuthSession s=app.authManager.sessionStore.getSession();String shown=app.timetable.account;app.timetable.account=s==null?"":s.user.displayName;if("settings".equals(currentPage)&&!app.timetable.account.equals(shown))showSettingsPage();} if(app!=null&&app.timetable!=null&&app.getSharedPreferences("first_use",MODE_PRIVATE).getBoolean("accepted",false)&&!"welcome".equals(currentPage))pushToCloud(false);}

    /**
     * Does nothing until the timetable is loaded. It sets the page to "mask", so back navigation
     * and returnToMainPage treat it as a non-main page. Only the clock style schedules the
     * one-second ticker, and setupPageHeader cancels it on the next page change.
     */
    public final void showToolPage(){if(app.timetable==null)return;currentPage="mask";setupPageHeader(pageLabels[indexOf(pageKeys,app.timetable.disguise)],"calculator".equals(app.timetable.disguise)?"标准计算器 · 本地运行":"clock".equals(app.timetable.disguise)?"时间与日期":"weather".equals(app.timetable.disguise)?"今日天气":"memo".equals(app.timetable.disguise)?"快速备忘":"本地工具",false);ViewGroup w=addCardLayout();if("calculator".equals(app.timetable.disguise)){final TextView d=createTextView(displayText,30,0xfff2f8f2);d.setGravity(Gravity.RIGHT);d.setPadding(0,toPx(14),toPx(7),toPx(14));d.setBackground(createRoundedDrawable(0xff0b100e,8));w.addView(d,matchWidthParams(toPx(60)));String[] keys={"7","8","9","÷","4","5","6","×","1","2","3","−","C","0","=","+"};LinearLayout grid=new LinearLayout(this);grid.setOrientation(LinearLayout.VERTICAL);grid.setPadding(0,toPx(8),0,0);for(int r=0;r<4;r++){LinearLayout row=new LinearLayout(this);for(int c=0;c<4;c++){String key=keys[r*4+c];Button b=createButton(key,"=".equals(key),new ActionDispatchListener(this,d,2));LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(0,toPx(36),1);if(c>0)p.leftMargin=toPx(4);row.addView(b,p);}grid.addView(row,matchWidthParams(toPx(39)));if(r<3)grid.addView(new View(this),matchWidthParams(toPx(4)));}w.addView(grid,matchWidthParams(ViewGroup.LayoutParams.WRAP_CONTENT));}
 else if("clock".equals(app.timetable.disguise)){TextView v=createTextView(LocalTime.now().format(timeFormatter),42,0xfff2f8f2);v.setGravity(Gravity.CENTER);w.addView(v,matchWidthParams(toPx(72)));TextView date=createTextView(LocalDate.now().toString()+"  "+weekdayNames[LocalDate.now().getDayOfWeek().getValue()-1],12,0xffa4b2ad);date.setGravity(Gravity.CENTER);w.addView(date,matchWidthParams(ViewGroup.LayoutParams.WRAP_CONTENT));mainHandler.postDelayed(clockTicker,1000);}
 else if("weather".equals(app.timetable.disguise)){TextView v=createTextView("晴  24°",29,0xfff2f8f2);v.setGravity(Gravity.CENTER);w.addView(v,matchWidthParams(toPx(59)));TextView note=createTextView("本地示意 · 低功耗模式\n联网后可在手机设置中更新城市和数据源",11,0xffa4b2ad);note.setGravity(Gravity.CENTER);w.addView(note,matchWidthParams(ViewGroup.LayoutParams.WRAP_CONTENT));}
 else if("memo".equals(app.timetable.disguise)){w.addView(createTextView("今天要记得",17,0xfff2f8f2));w.addView(createTextView("• 课程安排以学校通知为准\n• 手表离线也能查看",13,0xffa4b2ad));}
 else if("calendar".equals(app.timetable.disguise)){LocalDate d=LocalDate.now();TextView v=createTextView(""+d.getMonthValue()+"月 "+d.getDayOfMonth(),30,0xfff2f8f2);v.setGravity(Gravity.CENTER);w.addView(v,matchWidthParams(toPx(63)));TextView note=createTextView("周"+"一二三四五六日".charAt(d.getDayOfWeek().getValue()-1)+" · "+d.getYear(),12,0xffa4b2ad);note.setGravity(Gravity.CENTER);w.addView(note,matchWidthParams(ViewGroup.LayoutParams.WRAP_CONTENT));}
 else if("music".equals(app.timetable.disguise)){TextView v=createTextView("♫  未播放",22,0xfff2f8f2);v.setGravity(Gravity.CENTER);w.addView(v,matchWidthParams(toPx(54)));TextView n=createTextView("本地播放器 · 无需联网",11,0xffa4b2ad);n.setGravity(Gravity.CENTER);w.addView(n,matchWidthParams(ViewGroup.LayoutParams.WRAP_CONTENT));}
 else if("heart".equals(app.timetable.disguise)){TextView v=createTextView("--  bpm",28,0xfff2f8f2);v.setGravity(Gravity.CENTER);w.addView(v,matchWidthParams(toPx(57)));TextView n=createTextView("轻触开始测量（需传感器权限）",11,0xffa4b2ad);n.setGravity(Gravity.CENTER);w.addView(n,matchWidthParams(ViewGroup.LayoutParams.WRAP_CONTENT));}
 else if("sport".equals(app.timetable.disguise)){w.addView(createTextView("今日运动",17,0xfff2f8f2));w.addView(createTextView("0 步   ·   0 分钟\n开始后数据只保存在本机",13,0xffa4b2ad));}
 else if("stopwatch".equals(app.timetable.disguise)){TextView v=createTextView("00:00.00",30,0xfff2f8f2);v.setGravity(Gravity.CENTER);w.addView(v,matchWidthParams(toPx(57)));w.addView(createButton("开始",false,new ActionClickListener(12,this)),matchWidthParams(toPx(38)));}
 else if("compass".equals(app.timetable.disguise)){TextView v=createTextView("N\n↑",30,0xfff2f8f2);v.setGravity(Gravity.CENTER);w.addView(v,matchWidthParams(toPx(76)));TextView n=createTextView("指南针 · 等待传感器",11,0xffa4b2ad);n.setGravity(Gravity.CENTER);w.addView(n,matchWidthParams(ViewGroup.LayoutParams.WRAP_CONTENT));}
 else if("recorder".equals(app.timetable.disguise)){TextView v=createTextView("●  待机",22,0xfff2f8f2);v.setGravity(Gravity.CENTER);w.addView(v,matchWidthParams(toPx(55)));w.addView(createButton("开始录音",false,new ActionClickListener(13,this)),matchWidthParams(toPx(38)));}
 else{w.addView(createTextView("系统设置",18,0xfff2f8f2));w.addView(createTextView("显示  ·  声音  ·  连接\n课程表已隐藏在激活入口之后",13,0xffa4b2ad));}
 // This hint is added to contentLayout after the style card, so it appears below every disguise
 // style, including the fallback settings style.
 TextView hint=createTextView("激活方式："+describeActivation(app.timetable.activation)+"\n忘记方式？可在手机网页的应用设置中查看或修改。",11,0xffa4b2ad);hint.setGravity(Gravity.CENTER);contentLayout.addView(hint,matchWidthParams(ViewGroup.LayoutParams.WRAP_CONTENT));}

    /**
     * The screen size decides the QR view height: 166dp on round screens and 205dp otherwise. The
     * request body sends the full timetable as initial_data. QrSessionTask receives the status
     * text and the image view so it can fill them when the response arrives.
     */
    public final void showQrSetup(){setupPageHeader("手机扫码设置","二维码一次有效 · 手机网页可完整编辑",true);android.widget.ImageView qr=new android.widget.ImageView(this);qr.setAdjustViewBounds(true);qr.setScaleType(ImageView.ScaleType.CENTER_INSIDE);contentLayout.addView(qr,matchWidthParams(toPx(getResources().getConfiguration().isScreenRound()?166:205)));final TextView status=createTextView("正在创建扫码会话…",11,0xffa4b2ad);status.setGravity(Gravity.CENTER);contentLayout.addView(status,matchWidthParams(ViewGroup.LayoutParams.WRAP_CONTENT));contentLayout.addView(createButton("刷新二维码",false,new ActionClickListener(14,this)),matchWidthParams(toPx(40)));contentLayout.addView(createButton("返回设置",false,new ActionClickListener(15,this)),createMarginParams(ViewGroup.LayoutParams.MATCH_PARENT,toPx(40),7,0));Object[] params={"device_id",app.getDeviceIdentifier(),"mode","all","prompt_title","管理小青柚课程表","prompt_hint","在手机端编辑课程、节次、周次和伪装设置，提交后手表自动合并。","initial_data",app.timetable.toJson()};QrSessionTask task=new QrSessionTask(this,status,qr);JSONObject body=NetworkRequests.buildJson(params);NetworkRequests.addAppId(body);networkRequests.postAsync("input/create.php",body,task,true);}

    public final void showSettingsPage(){currentPage="settings";setupPageHeader("设置","所有功能免费开放 · 本地优先",true);ViewGroup account=addCardLayout();account.addView(createSectionLabel("统一账号"));account.addView(createTextView(app.timetable.account.isEmpty()?"未登录 · 离线打开不受影响":"已登录 · "+app.timetable.account,15,0xfff2f8f2));account.addView(createTextView("同一个 LUMIO 账号可管理小青柚系列应用，默认可绑定 2 台设备。",11,0xffa4b2ad));account.addView(createButton("打开账号管理网页",false,new ActionClickListener(23,this)),matchWidthParams(toPx(40)));ViewGroup sem=addCardLayout();sem.addView(createSectionLabel("学期与节次"));sem.addView(createTextView("第 "+app.timetable.currentWeek+" 周 · "+("odd".equals(app.timetable.oddEven)?"单周":"even".equals(app.timetable.oddEven)?"双周":"每周"),15,0xfff2f8f2));sem.addView(createTextView("开学日期："+(app.timetable.semesterStart.isEmpty()?"未设置":app.timetable.semesterStart),11,0xffa4b2ad));sem.addView(createButton("编辑学期设置",false,new ActionClickListener(0,this)),matchWidthParams(toPx(40)));ViewGroup data=addCardLayout();data.addView(createSectionLabel("数据与同步"));data.addView(createButton("导入 .ics / .csv / .json",false,new ActionClickListener(1,this)),matchWidthParams(toPx(40)));data.addView(createButton("导出本地 JSON 备份",false,new ActionClickListener(2,this)),matchWidthParams(toPx(40)));data.addView(createButton("立即同步",false,new ActionClickListener(3,this)),matchWidthParams(toPx(40)));data.addView(createButton("手机扫码设置",false,new ActionClickListener(4,this)),matchWidthParams(toPx(40)));ViewGroup style=addCardLayout();style.addView(createSectionLabel("伪装样式与激活"));style.addView(createTextView(pageLabels[indexOf(pageKeys,app.timetable.disguise)]+" · "+describeActivation(app.timetable.activation),15,0xfff2f8f2));style.addView(createButton("选择样式",false,new ActionClickListener(5,this)),matchWidthParams(toPx(40)));style.addView(createButton("设置激活方式",false,new ActionClickListener(6,this)),matchWidthParams(toPx(40)));
 ViewGroup perm=addCardLayout();perm.addView(createSectionLabel("权限与版本"));perm.addView(createTextView("文件选择器、通知和震动只在对应功能使用时申请。云控版本 1.0.2。",11,0xffa4b2ad));perm.addView(createButton("打开系统应用权限",false,new ActionClickListener(7,this)),matchWidthParams(toPx(40)));perm.addView(createButton("查看隐私与免责声明",false,new ActionClickListener(8,this)),matchWidthParams(toPx(40)));
 addBottomNav();}

    /**
     * The current lesson is the first one in sorted order where now is at or after the period start
     * and strictly before the period end. A lesson whose period is missing or whose start or end
     * does not parse as HH:mm is skipped without error.
     */
    public final void showTodayPage(){currentPage="today";setupPageHeader(app.timetable.customName,"晚风的小青柚 · "+app.timetable.describeWeek(),true);ViewGroup card=addCardLayout();LocalDate date=LocalDate.now();ArrayList<Lesson>todays=getLessonsForDay(date.getDayOfWeek().getValue());card.addView(createSectionLabel(date.getMonthValue()+"月"+date.getDayOfMonth()+"日 · "+weekdayNames[date.getDayOfWeek().getValue()-1]));Lesson now=null,next=null;LocalTime currentTime=LocalTime.now();for(Lesson item:todays){PeriodTime v=app.timetable.findTime(item.timeId);if(v==null)continue;try{if(!currentTime.isBefore(LocalTime.parse(v.startTime))&&currentTime.isBefore(LocalTime.parse(v.endTime))){now=item;break;}}catch(Exception ignored){}}
 // The next lesson is the first one in sorted order whose start is after now. This is only the
 // earliest start if getLessonsForDay returned the list ordered by time. A lesson that is running
 // now is never picked as next.
 LocalTime startAfter=LocalTime.now();for(Lesson item:todays){PeriodTime v=app.timetable.findTime(item.timeId);if(v==null)continue;try{if(LocalTime.parse(v.startTime).isAfter(startAfter)){next=item;break;}}catch(Exception ignored){}}
 // 下一节课在 5 分钟内开始时震动提醒，每节课每天只提醒一次
 Timetable tt=app.timetable;if(tt.reminders&&next!=null){PeriodTime nv=tt.findTime(next.timeId);if(nv!=null)try{long seconds=Duration.between(LocalTime.now(),LocalTime.parse(nv.startTime)).getSeconds();if(seconds>=0&&seconds<=300){String key=LocalDate.now()+":"+next.id;if(!key.equals(getSharedPreferences("reminders",MODE_PRIVATE).getString("last",""))){Vibrator vibrator=(Vibrator)getSystemService(VIBRATOR_SERVICE);if(vibrator!=null&&vibrator.hasVibrator())vibrator.vibrate(120L);getSharedPreferences("reminders",MODE_PRIVATE).edit().putString("last",key).apply();}}}catch(Exception ignored){}}
 if(now!=null){Course c=app.timetable.findCourse(now.courseId);card.addView(createTextView(c==null?"未命名课程":c.name,26,0xfff2f8f2));card.addView(createTextView(describeLessonDetail(now),12,0xffa4b2ad));}else if(next!=null){Course c=app.timetable.findCourse(next.courseId);card.addView(createTextView("下一节课",13,0xffa4b2ad));card.addView(createTextView(c==null?"未命名课程":c.name,23,0xfff2f8f2));card.addView(createTextView(describeLessonDetail(next),12,0xffa4b2ad));}else{card.addView(createTextView(todays.isEmpty()?"今天没有排课":"今天课程已结束",22,0xfff2f8f2));card.addView(createTextView(todays.isEmpty()?"导入课表或添加第一门课":"把时间留给自己",12,0xffa4b2ad));}
 LinearLayout quick=new LinearLayout(this);quick.setPadding(0,toPx(8),0,0);quick.addView(createButton("添加课程",true,new ActionClickListener(20,this)),new LinearLayout.LayoutParams(0,toPx(40),1));LinearLayout.LayoutParams importParams=new LinearLayout.LayoutParams(0,toPx(40),1);importParams.leftMargin=toPx(4);quick.addView(createButton("导入",false,new ActionClickListener(21,this)),importParams);card.addView(quick,matchWidthParams(toPx(48)));
 ViewGroup local=addCardLayout();local.addView(createSectionLabel("本地优先"));local.addView(createTextView(app.timetable.syncQueued?"有离线修改，联网后自动合并":app.timetable.lastSyncedAt>0?"最近已同步":"尚未同步，离线也能继续使用",11,0xffa4b2ad));
 // Two lessons conflict when they share the same day, timeId and weeks string; the key is built
 // as "day:timeId:weeks". For example, three lessons on key "2:v1:odd" count as one conflict, not
 // two, because the set holds keys. Lessons that overlap only partly, such as "odd" against "all",
 // are not counted.
 HashMap<String,Integer>lessonCounts=new HashMap<>();HashSet<String>conflicts=new HashSet<>();for(Lesson l:app.timetable.slots){String k=l.day+":"+l.timeId+":"+l.weeks;lessonCounts.put(k,(lessonCounts.containsKey(k)?lessonCounts.get(k):0)+1);if(lessonCounts.get(k)>1)conflicts.add(k);}if(!conflicts.isEmpty()){ViewGroup w=addCardLayout();w.setBackground(createStrokedDrawable(0xff78523b,0xff281d15,9));w.addView(createTextView("发现 "+conflicts.size()+" 个时间冲突",13,0xffffb878));w.addView(createTextView("进入课程列表可调整节次或周次。",11,0xffa4b2ad));}ViewGroup nextCard=addCardLayout();nextCard.addView(createSectionLabel("接下来"));nextCard.addView(createTextView(next==null?"今天没有下一节":describeLesson(next),15,0xfff2f8f2));addBottomNav();}

    /**
     * Keeps only the lessons on the given ISO weekday (1 = Monday) that are active in the current
     * week. A null, empty or "all" weeks value, or any value other than "odd" or "even", is always
     * kept. An "odd" lesson is dropped when the week is even, and an "even" lesson is dropped when
     * the week is odd. For example, in week 3 an "odd" lesson shows and an "even" lesson is
     * hidden. The result is sorted by SlotStartFunction, and the "now" and "next" searches in
     * showTodayPage depend on that order.
     */
    public final ArrayList<Lesson> getLessonsForDay(int day){ArrayList<Lesson>list=new ArrayList<>();for(Lesson l:app.timetable.slots){if(l.day!=day)continue;String weeks=l.weeks;if(weeks!=null&&!weeks.isEmpty()&&!"all".equals(weeks)&&("odd".equals(weeks)?app.timetable.currentWeek%2!=1:"even".equals(weeks)&&app.timetable.currentWeek%2!=0))continue;list.add(l);}Collections.sort(list,Comparator.comparing(new SlotStartFunction(this)));return list;}
    /**
     * The selection is clamped into range. For example, asking for 9 with 7 values selects 6, and
     * -1 selects 0. An empty array sets no selection at all.
     */
    public final Spinner createSpinner(String[] values,int selected){Spinner s=new Spinner(this);ArrayAdapter<String>a=new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item,values);s.setAdapter(a);if(values.length>0)s.setSelection(Math.max(0,Math.min(selected,values.length-1)));return s;}
    /**
     * The checks run in a fixed order: missing or local-only data first, then a missing login, and
     * only then the upload. The notify flag controls only the toasts and is passed on to
     * SyncCallback. The payload is the whole timetable as JSON, tagged with this device's id.
     */
    public final void pushToCloud(boolean notify){if(app==null||app.timetable==null||app.timetable.offlineMode){if(notify)showToast("已保持离线模式");return;}if(app.authManager.sessionStore.getSession()==null){if(notify)showToast("请先登录统一账号，登录后自动同步");return;}if(notify)showToast("正在同步本地修改…");Object[] params={"device_id",app.getDeviceIdentifier(),"payload",app.timetable.toJson()};SyncCallback callback=new SyncCallback(this,notify,0);JSONObject body=NetworkRequests.buildJson(params);NetworkRequests.addAppId(body);networkRequests.postAsync("sync/save.php",body,callback,true);}

    public final TextView createTextView(String text,float sp,int color){TextView v=new TextView(this);v.setText(text);v.setTextSize(sp);v.setTextColor(color);v.setIncludeFontPadding(false);v.setPadding(0,toPx(4),0,toPx(4));return v;}

    public final void showToast(String text){android.widget.Toast.makeText(this,text,android.widget.Toast.LENGTH_SHORT).show();}

    /**
     * Leaves the main pages (today, week, courses, settings) as they are. Any other page, such as
     * the mask, is replaced by the today page.
     */
    public final void returnToMainPage(){if(!"today".equals(currentPage)&&!"week".equals(currentPage)&&!"courses".equals(currentPage)&&!"settings".equals(currentPage)){currentPage="today";showCurrentPage();}}

    /**
     * The button for the current page is drawn as primary. The four keys must match the page keys
     * that showCurrentPage handles.
     */
    public final void addBottomNav(){final LinearLayout nav=new LinearLayout(this);nav.setPadding(0,toPx(12),0,0);String[]names={"今日","周视图","课程","设置"};String[]keys={"today","week","courses","settings"};for(int i=0;i<4;i++){String key=keys[i];Button b=createButton(names[i],currentPage.equals(key),new ActionDispatchListener(this,key,1));LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(0,toPx(40),1);if(i>0)p.leftMargin=toPx(4);nav.addView(b,p);}contentLayout.addView(nav,matchWidthParams(ViewGroup.LayoutParams.WRAP_CONTENT));}

    public final void addDetailButton(LinearLayout parent,String label,View.OnClickListener click){parent.addView(createButton("查看"+label,false,click),createMarginParams(ViewGroup.LayoutParams.MATCH_PARENT,toPx(38),6,0));}

    /**
     * Every page rebuilds the whole view tree and replaces the content view. The clock ticker is
     * removed first so that a pending tick never updates a clock view from a previous page. The
     * 82dp bottom padding leaves scroll room below the last card.
     */
    public final void setupPageHeader(String title,String subtitle,boolean connected){mainHandler.removeCallbacks(clockTicker);contentFrame=new FrameLayout(this);contentFrame.setBackgroundColor(0xff070a0a);ScrollView scroll=new ScrollView(this);scroll.setFillViewport(true);scroll.setVerticalScrollBarEnabled(false);contentLayout=new LinearLayout(this);contentLayout.setOrientation(LinearLayout.VERTICAL);int pad=toPx(getResources().getConfiguration().isScreenRound()?22:13);contentLayout.setPadding(pad,toPx(17),pad,toPx(82));scroll.addView(contentLayout,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));contentFrame.addView(scroll,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));setContentView(contentFrame);
 LinearLayout header=new LinearLayout(this);header.setGravity(Gravity.CENTER_VERTICAL);header.setPadding(0,0,0,toPx(4));LinearLayout left=new LinearLayout(this);left.setOrientation(LinearLayout.VERTICAL);left.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1));TextView t=createTextView(title,20,0xfff2f8f2);t.setTypeface(Typeface.DEFAULT,Typeface.BOLD);left.addView(t,matchWidthParams(ViewGroup.LayoutParams.WRAP_CONTENT));left.addView(createTextView(subtitle,10,0xffa4b2ad),matchWidthParams(ViewGroup.LayoutParams.WRAP_CONTENT));header.addView(left);
 // On connected pages the chip shows the sync state. On disguise pages it shows the activation
 // method instead, and only those headers get the long-press, click and swipe listeners that
 // activation uses.
 TimetableApp app=this.app;String status=connected?(app==null||app.timetable==null?"本地":app.timetable.syncQueued?"待同步":app.timetable.account.isEmpty()?"离线可用":"已连接"):describeActivation(app.timetable.activation);TextView chip=createTextView(status,10,connected?0xffb9f36d:0xffffb878);chip.setGravity(Gravity.CENTER);chip.setPadding(toPx(8),toPx(5),toPx(8),toPx(5));chip.setBackground(createStrokedDrawable(0xff3b4e42,0xff101a17,8));header.addView(chip,new LinearLayout.LayoutParams(toPx(92),toPx(29)));contentLayout.addView(header,matchWidthParams(ViewGroup.LayoutParams.WRAP_CONTENT));if(!connected){header.setOnLongClickListener(new LongPressListener(this));header.setOnClickListener(new ActionClickListener(16,this));header.setOnTouchListener(new SwipeGestureListener(this));}}

    /**
     * Minimum sizes are cleared so that the layout params alone decide the button size on small
     * watch screens.
     */
    public final Button createButton(String text,boolean primary,View.OnClickListener click){Button b=new Button(this);b.setText(text);b.setTextSize(12);b.setAllCaps(false);b.setTextColor(primary?0xff080d09:0xfff2f8f2);b.setMinHeight(0);b.setMinimumHeight(0);b.setMinWidth(0);b.setMinimumWidth(0);b.setPadding(toPx(10),0,toPx(10),0);b.setBackground(createStrokedDrawable(primary?0xffb9f36d:0xff2b3b35,primary?0xffb9f36d:0xff182522,10));b.setStateListAnimator(null);b.setOnClickListener(click);b.setContentDescription(text);return b;}

    /**
     * Preselects the day, period and parity from the first lesson of this course that is found. The
     * day is shifted to a 0-based index and clamped at 0. A new course, or one with no lessons,
     * starts on Monday, the first period and every week. The period labels are "name  start" in
     * timetable order.
     */
    public final void showCourseDialog(Course c){LinearLayout box=new LinearLayout(this);box.setOrientation(LinearLayout.VERTICAL);box.setPadding(toPx(3),0,toPx(3),0);EditText name=createEditText("课程名称",c==null?"":c.name),teacher=createEditText("教师（可选）",c==null?"":c.teacher),place=createEditText("地点（可选）",c==null?"":c.room),note=createEditText("备注（可选）",c==null?"":c.note);box.addView(name,matchWidthParams(toPx(42)));box.addView(teacher,createMarginParams(ViewGroup.LayoutParams.MATCH_PARENT,toPx(42),6,0));box.addView(place,createMarginParams(ViewGroup.LayoutParams.MATCH_PARENT,toPx(42),6,0));box.addView(note,createMarginParams(ViewGroup.LayoutParams.MATCH_PARENT,toPx(42),6,0));int day0=0;if(c!=null){for(Lesson l:app.timetable.slots)if(c.id.equals(l.courseId)){day0=Math.max(0,l.day-1);break;}}final Spinner day=createSpinner(weekdayNames,day0);String[]periodLabels=new String[app.timetable.times.size()];for(int i=0;i<periodLabels.length;i++)periodLabels[i]=app.timetable.times.get(i).label+"  "+app.timetable.times.get(i).startTime;int period0=0;if(c!=null)search:for(Lesson l:app.timetable.slots)if(c.id.equals(l.courseId)){for(int i=0;i<app.timetable.times.size();i++)if(app.timetable.times.get(i).id.equals(l.timeId)){period0=i;break search;}}final Spinner period=createSpinner(periodLabels,period0);String[]pn={"每周","单周","双周"};int p0=0;if(c!=null)for(Lesson l:app.timetable.slots)if(c.id.equals(l.courseId)){if("odd".equals(l.weeks))p0=1;else if("even".equals(l.weeks))p0=2;break;}final Spinner parity=createSpinner(pn,p0);box.addView(day,createMarginParams(ViewGroup.LayoutParams.MATCH_PARENT,toPx(42),6,0));box.addView(period,createMarginParams(ViewGroup.LayoutParams.MATCH_PARENT,toPx(42),6,0));box.addView(parity,createMarginParams(ViewGroup.LayoutParams.MATCH_PARENT,toPx(42),6,0));AlertDialog d=new AlertDialog.Builder(this).setTitle(c==null?"添加课程":"编辑课程").setView(box).setPositiveButton("保存",null).setNegativeButton("取消",null).create();d.setOnShowListener(new CourseDialogListener(0,c,d,name,teacher,place,note,day,period,parity,this));if(c!=null){d.setOnShowListener(new CourseDialogListener(1,c,d,name,teacher,place,note,day,period,parity,this));}d.show();}

    public final String describeLesson(Lesson l){Course c=app.timetable.findCourse(l.courseId);PeriodTime v=app.timetable.findTime(l.timeId);return (v==null?"未设置节次":v.label+"  "+v.startTime)+"\n"+(c==null||c.name.isEmpty()?"未命名课程":c.name)+(c==null||c.room.isEmpty()?"":" · "+c.room);}

    public final String describeLessonDetail(Lesson l){Course c=app.timetable.findCourse(l.courseId);PeriodTime v=app.timetable.findTime(l.timeId);return (v==null?"时间未设置":v.label+"  "+v.startTime+"–"+v.endTime)+(c==null||c.room.isEmpty()?"":"\n"+c.room)+(c==null||c.teacher.isEmpty()?"":"\n"+c.teacher);}

    /**
     * ChoiceOrRunListener runs the given task when the single button is pressed.
     */
    public final void showMessageDialog(String t,String m,Runnable ok){new AlertDialog.Builder(this).setTitle(t).setMessage(m).setPositiveButton("知道了",new ChoiceOrRunListener(1,ok)).show();}

    /**
     * Rounds to the nearest pixel. For example, 13dp at density 1.5 gives 19.5, which rounds to
     * 20px.
     */
    public final int toPx(float dp){return Math.round(dp*getResources().getDisplayMetrics().density);}

    /**
     * Request code 42 must not be 41, because onActivityResult routes 41 to the import path.
     */
    public final void createBackupFile(){Intent i=new Intent(Intent.ACTION_CREATE_DOCUMENT);i.addCategory(Intent.CATEGORY_OPENABLE);i.setType("application/json");i.putExtra(Intent.EXTRA_TITLE,"小青柚课程表-备份.json");startActivityForResult(i,42);}

    public final GradientDrawable createRoundedDrawable(int color,float dp){GradientDrawable d=new GradientDrawable();d.setColor(color);d.setCornerRadius(toPx(dp));return d;}

    /**
     * Request 41 is an import, and every other OK result with a URI is treated as the export
     * started by createBackupFile (42). An import replaces the whole timetable, stamps it with
     * this device's id and pushes it before the page redraws. A failed import with a blank message
     * shows a generic text instead. The export writes the timetable as UTF-8 JSON and the stream
     * closes through try-with-resources.
     */
    @Override public final void onActivityResult(int request,int result,Intent data){super.onActivityResult(request,result,data);if(result!=RESULT_OK||data==null||data.getData()==null)return;Uri uri=data.getData();if(request==41){try{Timetable imported=BaseEncoder.importTimetable(getContentResolver(),uri,uri.getLastPathSegment(),app.getDeviceIdentifier());imported.deviceId=app.getDeviceIdentifier();app.timetable=imported;app.pushTimetable();showToast("已导入 "+imported.courses.size()+" 门课程");showTodayPage();}catch(Exception error){String info=error.getMessage();if(info==null||info.trim().isEmpty())info="文件内容无法识别";new AlertDialog.Builder(this).setTitle("导入失败").setMessage(info+"\n\n课程表应用不安装 APK，请选择 .ics/.csv/.json 课表文件，或通过网页端传输配置。").setPositiveButton("知道了",null).show();}return;}try(OutputStream out=getContentResolver().openOutputStream(uri)){if(out==null)throw new IllegalStateException("无法写入目标文件");out.write(app.timetable.toJson().getBytes(StandardCharsets.UTF_8));showToast("JSON 备份已导出");}catch(Exception e){showToast("导出失败："+e.getMessage());}}

    /**
     * Back from dashboard, settings, week or courses goes to today. Back from today or from a
     * disguise page uses the default behaviour and leaves the activity.
     */
    @Override public final void onBackPressed(){if("dashboard".equals(currentPage)||"settings".equals(currentPage)||"week".equals(currentPage)||"courses".equals(currentPage)){currentPage="today";showCurrentPage();}else super.onBackPressed();}

    /**
     * Returns 0 when nothing matches. An unknown style therefore shows the first label, "计算器", and
     * pageKeys and pageLabels must stay in the same order and have the same length.
     */
    public static int indexOf(String[]values,String wanted){for(int i=0;i<values.length;i++)if(values[i].equals(wanted))return i;return 0;}
    /**
     * Any mode other than the three named ones, including null, is described as a long press on
     * the title.
     */
    public static String describeActivation(String mode){if("double_tap".equals(mode))return"双击标题";if("number_equal".equals(mode))return"0421 =";if("gesture".equals(mode))return"内滑两次";return"长按标题";}
    public static LinearLayout.LayoutParams matchWidthParams(int height){return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);}

    public final EditText createEditText(String hint,String text){EditText e=new EditText(this);e.setHint(hint);e.setText(text==null?"":text);e.setTextColor(0xfff2f8f2);e.setHintTextColor(0xffa4b2ad);e.setTextSize(13);e.setSingleLine(true);e.setPadding(toPx(9),0,toPx(9),0);e.setBackground(createStrokedDrawable(0xff304139,0xff0e1513,8));return e;}

    public final TextView createSectionLabel(String text){TextView v=createTextView(text.toUpperCase(),10,0xffa4b2ad);v.setTypeface(Typeface.DEFAULT,Typeface.BOLD);return v;}

    /**
     * Width and height are already pixels or layout constants such as -1 for MATCH_PARENT. Only
     * topDp and leftDp are converted from dp.
     */
    public final LinearLayout.LayoutParams createMarginParams(int width,int height,int topDp,int leftDp){LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(width,height);p.topMargin=toPx(topDp);p.leftMargin=toPx(leftDp);p.rightMargin=toPx(0);return p;}

    /**
     * The MIME filter limits the picker to calendar, CSV, JSON and plain text files. Request code
     * 41 selects the import branch in onActivityResult.
     */
    public final void openImportPicker(){Intent i=new Intent(Intent.ACTION_OPEN_DOCUMENT);i.addCategory(Intent.CATEGORY_OPENABLE);i.setType("*/*");i.putExtra(Intent.EXTRA_MIME_TYPES,new String[]{"text/calendar","text/csv","application/json","text/plain"});startActivityForResult(i,41);}

    public final GradientDrawable createStrokedDrawable(int stroke,int fill,float dp){GradientDrawable d=createRoundedDrawable(fill,dp);d.setStroke(toPx(1),stroke);return d;}

    /**
     * Each card is appended to contentLayout with a 9dp top gap, so cards stack in the order they
     * are created.
     */
    public final LinearLayout addCardLayout(){LinearLayout w=new LinearLayout(this);w.setOrientation(LinearLayout.VERTICAL);w.setPadding(toPx(13),toPx(12),toPx(13),toPx(12));w.setBackground(createStrokedDrawable(0xff20322b,0xff111918,9));LinearLayout.LayoutParams p=matchWidthParams(ViewGroup.LayoutParams.WRAP_CONTENT);p.topMargin=toPx(9);contentLayout.addView(w,p);return w;}

    /**
     * Polls the phone setup session again in 2.5 seconds, only while one is open and the activity
     * is not finishing.
     */
    public final void scheduleSetupPoll(final TextView v){if(setupSessionId==null||isFinishing())return;mainHandler.postDelayed(new TaskRunnable2(this,v,2),2500);}

    /**
     * Draws seven day cards, Monday to Sunday, and highlights today's name. A course colour that
     * fails to parse falls back to a fixed teal. A lesson with no course uses a neutral grey hex.
     * Any page key other than week, courses or settings ends on the today page.
     */
    public final void showCurrentPage(){if("week".equals(currentPage)){currentPage="week";setupPageHeader("周视图",app.timetable.describeWeek(),true);ViewGroup w=addCardLayout();w.addView(createTextView("第 "+app.timetable.currentWeek+" 周",22,0xfff2f8f2));w.addView(createTextView(app.timetable.semesterStart.isEmpty()?"开学日期未设置":"开学 "+app.timetable.semesterStart,11,0xffa4b2ad));w.addView(createButton("调整周次",false,new ActionClickListener(22,this)),matchWidthParams(toPx(38)));for(int day=1;day<=7;day++){ViewGroup dayCard=addCardLayout();ArrayList<Lesson>items=getLessonsForDay(day);TextView name=createTextView(weekdayNames[day-1],14,day==LocalDate.now().getDayOfWeek().getValue()?0xffb9f36d:0xfff2f8f2);dayCard.addView(name);if(items.isEmpty())dayCard.addView(createTextView("无课程",11,0xffa4b2ad));else for(Lesson l:items){TextView t=createTextView(describeLesson(l),12,0xfff2f8f2);Course c=app.timetable.findCourse(l.courseId);String hex=c==null?"#587268":c.color;int color=0xff7de7c1;try{color=Color.parseColor(hex);}catch(Exception ignored){}t.setBackground(createRoundedDrawable(color, 7));t.setPadding(toPx(8),toPx(7),toPx(8),toPx(7));dayCard.addView(t,matchWidthParams(ViewGroup.LayoutParams.WRAP_CONTENT));}}
 addBottomNav();return;}if("courses".equals(currentPage)){showCoursesPage();return;}if("settings".equals(currentPage)){showSettingsPage();return;}showTodayPage();}

    /**
     * Skips permissions that do not exist or do not apply on this API level. POST_NOTIFICATIONS is
     * requested only from 33 on, and the external storage pair only below 33. ACTIVITY_RECOGNITION
     * is requested only from 29 on. Only ungranted permissions are asked for, and none are asked
     * for if all are granted.
     */
    public final void requestMissingPermissions(){ArrayList<String>items=new ArrayList<>();String[]names={Manifest.permission.POST_NOTIFICATIONS,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.GET_ACCOUNTS,Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR,Manifest.permission.BODY_SENSORS,Manifest.permission.ACTIVITY_RECOGNITION,Manifest.permission.RECORD_AUDIO,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION};for(String p:names){if(Build.VERSION.SDK_INT<33&&Manifest.permission.POST_NOTIFICATIONS.equals(p))continue;if(Build.VERSION.SDK_INT>=33&&(Manifest.permission.READ_EXTERNAL_STORAGE.equals(p)||Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(p)))continue;if(Build.VERSION.SDK_INT<29&&Manifest.permission.ACTIVITY_RECOGNITION.equals(p))continue;if(checkSelfPermission(p)!=PackageManager.PERMISSION_GRANTED)items.add(p);}if(!items.isEmpty())requestPermissions(items.toArray(new String[0]),6);}

    /**
     * The parity spinner index maps as 0 = every week, 1 = "odd" and 2 = "even", and
     * SemesterSaveListener reads the same order. The week field accepts digits only.
     */
    public final void showSemesterDialog(){LinearLayout box=new LinearLayout(this);box.setOrientation(LinearLayout.VERTICAL);EditText week=createEditText("当前周次",String.valueOf(app.timetable.currentWeek)),date=createEditText("开学日期 YYYY-MM-DD",app.timetable.semesterStart);week.setInputType(InputType.TYPE_CLASS_NUMBER);box.addView(week,matchWidthParams(toPx(42)));box.addView(date,createMarginParams(ViewGroup.LayoutParams.MATCH_PARENT,toPx(42),7,0));Spinner parity=createSpinner(new String[]{"每周","单周","双周"},"odd".equals(app.timetable.oddEven)?1:"even".equals(app.timetable.oddEven)?2:0);box.addView(parity,createMarginParams(ViewGroup.LayoutParams.MATCH_PARENT,toPx(42),7,0));new AlertDialog.Builder(this).setTitle("学期设置").setView(box).setPositiveButton("保存",new SemesterSaveListener(this,week,date,parity)).setNegativeButton("取消",null).show();}

    /**
     * With no courses, the page shows an import prompt in place of the list. Each course row gets
     * edit and delete actions through CourseActionListener, where mode 0 means edit and 1 means
     * delete. A colour that fails to parse falls back to teal.
     */
    public final void showCoursesPage(){currentPage="courses";setupPageHeader("课程列表",app.timetable.courses.size()+" 门课程 · "+app.timetable.slots.size()+" 个排课",true);if(app.timetable.courses.isEmpty()){ViewGroup w=addCardLayout();w.addView(createTextView("还没有课程",21,0xfff2f8f2));w.addView(createTextView("从文件导入，或在手表上添加第一门课。",12,0xffa4b2ad));w.addView(createButton("导入课表文件",true,new ActionClickListener(9,this)),matchWidthParams(toPx(42)));}for(Course c:app.timetable.courses){ViewGroup w=addCardLayout();LinearLayout row=new LinearLayout(this);row.setGravity(Gravity.CENTER_VERTICAL);int textColor=0xff7de7c1;try{textColor=Color.parseColor(c.color);}catch(Exception ignored){}View color=createTextView("",1,textColor);int fill=0xff7de7c1;try{fill=Color.parseColor(c.color);}catch(Exception ignored){}color.setBackground(createRoundedDrawable(fill,4));row.addView(color,new LinearLayout.LayoutParams(toPx(8),toPx(35)));LinearLayout text=new LinearLayout(this);text.setOrientation(LinearLayout.VERTICAL);text.setPadding(toPx(9),0,toPx(4),0);text.addView(createTextView(c.name.isEmpty()?"未命名课程":c.name,15,0xfff2f8f2));text.addView(createTextView((c.teacher.isEmpty()?"未填写教师":c.teacher)+" · "+(c.room.isEmpty()?"未填写地点":c.room),11,0xffa4b2ad));row.addView(text,new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1));row.addView(createButton("编辑",false,new CourseActionListener(this,c,0)),new LinearLayout.LayoutParams(toPx(56),toPx(36)));w.addView(row,matchWidthParams(ViewGroup.LayoutParams.WRAP_CONTENT));if(!c.note.isEmpty())w.addView(createTextView(c.note,11,0xffa4b2ad));w.addView(createButton("删除课程",false,new CourseActionListener(this,c,1)),createMarginParams(ViewGroup.LayoutParams.MATCH_PARENT,toPx(36),7,0));}ViewGroup actions=addCardLayout();actions.addView(createButton("添加课程",true,new ActionClickListener(10,this)),matchWidthParams(toPx(42)));actions.addView(createButton("导出 JSON 备份",false,new ActionClickListener(11,this)),matchWidthParams(toPx(42)));addBottomNav();}

}
