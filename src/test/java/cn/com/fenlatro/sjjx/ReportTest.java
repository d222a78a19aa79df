/*
 * Tests the report list AS0042 in its daily, weekly and monthly forms (prcKbn 1, 2 and 3), its
 * paging, order and filter popups, writing a report in AS0041 and opening one in AS0043, against
 * the test server after a login. The current term is fetched by reflection from SchoolServer's
 * non-public term and termWeeks methods, and open passes it to AS0042 as extras. Popups are
 * reached through the list's private PopupWindow fields. Filter screens are built from the intent
 * the list started, and their results are handed back with back, after which reload applies them.
 * Expected dates are computed from today, because the server's reports are dated relative to the
 * current day.
 */
package cn.com.fenlatro.sjjx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.fenlatro.sjjx.bis.stu.AS0041;
import cn.com.fenlatro.sjjx.bis.stu.AS0042;
import cn.com.fenlatro.sjjx.bis.stu.AS0042FilterDaily;
import cn.com.fenlatro.sjjx.bis.stu.AS0042FilterMonthly;
import cn.com.fenlatro.sjjx.bis.stu.AS0042FilterStatus;
import cn.com.fenlatro.sjjx.bis.stu.AS0042FilterWeekly;
import cn.com.fenlatro.sjjx.bis.stu.AS0043;
import cn.com.fenlatro.sjjx.bis.stu.ASCommonFilter;
import cn.com.fenlatro.sjjx.bis.stu.As0042FilterWeeklySelect;
import cn.com.fenlatro.sjjx.stu.dto.ws0040.Ws0040TermWeekDto;
import cn.com.fenlatro.sjjx.util.DateUtil;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import schoolserver.SchoolServer;

/** Reports: the list AS0042, its order and filters, AS0041 and AS0043. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /**
     * The term as the server returns it; its beginDate is a compact yyyyMMdd string, parsed below
     * with BASIC_ISO_DATE.
     */
    private JsonObject term;
    /**
     * The first day of the term: the lower bound of the date pickers and the base that week
     * numbers count from.
     */
    private LocalDate termBegin;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.login("S2024001", "123456");
        // term is invoked on null, so it is static, and here both of its String arguments are
        // null.
        term = (JsonObject) server("term", String.class, String.class).invoke(null, null, null);
        termBegin = LocalDate.parse(term.get("beginDate").getAsString(), DateTimeFormatter.BASIC_ISO_DATE);
    }

    private static Method server(String name, Class<?>... types) throws Exception {
        // getDeclaredMethod finds non-public methods, and setAccessible lets invoke call them; the
        // types must match the parameter list exactly.
        Method m = SchoolServer.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m;
    }

    /** AS0042 as AS0040 opens it, once its first page has come. */
    private AS0042 open(String prcKbn) throws Exception {
        // The list reads prcKbn from a nested bundle under the key bundle, and the term bounds
        // from plain extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AS0042.class);
        Bundle bundle = new Bundle();
        bundle.putString("prcKbn", prcKbn);
        intent.putExtra("bundle", bundle);
        intent.putExtra("termBeginDate", term.get("beginDate").getAsString());
        intent.putExtra("termEndDate", term.get("endDate").getAsString());
        if (prcKbn.equals("2")) {
            // Only the weekly list gets the term's weeks, converted by Gson into the DTO list; the
            // anonymous TypeToken subclass keeps the element type, and the cast selects the
            // Serializable overload of putExtra.
            JsonArray weeks = (JsonArray) server("termWeeks", JsonObject.class).invoke(null, term);
            intent.putExtra("termWeeks", (ArrayList<?>) new Gson().fromJson(weeks, new TypeToken<ArrayList<Ws0040TermWeekDto>>() {
            }.getType()));
        }
        AS0042 list = Robolectric.buildActivity(AS0042.class, intent).setup().get();
        // Waits for either outcome of the first request, rows or the no-data text, so open also
        // works for a user with no reports.
        TestSupport.waitFor(() -> rows(list) > 0 || list.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        return list;
    }

    private static int rows(AS0042 list) {
        ListView lv = list.findViewById(R.id.lvMyReport);
        // The load-more footer is counted by the adapter, so it is subtracted; before an adapter
        // is set, the list counts as 0 rows.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    private static View row(AS0042 list, int i) {
        // A new view from the adapter, not the one on screen; a null parent is enough for reading
        // its texts.
        return ((ListView) list.findViewById(R.id.lvMyReport)).getAdapter().getView(i, null, null);
    }

    private static List<String> texts(View v, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) v.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static String text(Activity a, int id) {
        // Searches the whole window, so views outside the content view are found as well.
        return texts(a.getWindow().getDecorView(), id).get(0);
    }

    private static List<String> column(AS0042 list, int n, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            texts.addAll(texts(row(list, i), id));
        }
        return texts;
    }

    private static String day(int offset) {
        // Today plus offset as yyyy-MM-dd: day(-1) is yesterday, and negative offsets are past
        // days.
        return LocalDate.now().plusDays(offset).toString();
    }

    private static long millis(LocalDate date) {
        // Midnight of the date in the default zone, the form in which the DatePicker's min and max
        // dates are compared.
        return date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * The popups are private fields of the list, mPopupFilter and mPopupOrder; the click goes to a
     * view inside the named popup's content.
     */
    private static void popup(AS0042 list, String popup, int id) {
        ((PopupWindow) ReflectionHelpers.getField(list, popup)).getContentView().findViewById(id).performClick();
    }

    private static void back(Activity parent, Activity child) {
        // Hands the child's result code and result intent to the parent, giving the child's start
        // intent as the request.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The list laid out at a new size (a resized window) before the answer comes. */
    private static void layOut(AS0042 list) {
        ListView lv = list.findViewById(R.id.lvMyReport);
        // Each call grows the list by one pixel in each direction, so every call is a real change
        // of size from the last layout.
        lv.layout(0, 0, lv.getWidth() + 1, lv.getHeight() + 1);
    }

    /** 完成 in the filter popup, then the first page of n rows. */
    private static void reload(AS0042 list, int n) throws Exception {
        popup(list, "mPopupFilter", R.id.tvAs0042Ok);
        layOut(list);
        TestSupport.waitFor(() -> rows(list) == n);
    }

    private static DatePickerDialog picker() {
        // Precondition: the latest dialog is the date picker that the last click opened; otherwise
        // the cast fails.
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    private void assertBounds() {
        // The pickers allow only dates from the term's first day up to today.
        assertEquals(List.of(millis(termBegin), millis(LocalDate.now())),
                List.of(picker().getDatePicker().getMinDate(), picker().getDatePicker().getMaxDate()));
    }

    private static void pickDate(LocalDate date) {
        // DatePicker months run from 0 to 11, so the month value is lowered by one.
        picker().updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the OK click posted to the main looper, so the chosen date is applied before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickItem(String item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Finds the item's position by its text in the latest alert dialog and clicks it.
        shadowOf(dialog).clickOnItem(List.of(shadowOf(dialog).getItems()).indexOf(item));
    }

    private static ActivityController<AS0041> write(AS0042 list) {
        list.findViewById(R.id.ibAddOrEdit).performClick();
        // Returns the controller rather than the activity, so a test can drive the writing
        // screen's lifecycle.
        return Robolectric.buildActivity(AS0041.class, shadowOf(list).getNextStartedActivity()).setup();
    }

    /** 提交, then AS0042 reloaded with n rows. */
    private static void send(AS0042 list, AS0041 write, String content, int n) throws Exception {
        ((TextView) write.findViewById(R.id.etContent)).setText(content);
        write.findViewById(R.id.btnSubmit).performClick();
        // Submitting has succeeded once the screen finishes with 提交成功。; its result then makes the
        // list reload.
        TestSupport.waitFor(write::isFinishing);
        assertEquals("提交成功。", ShadowToast.getTextOfLatestToast());
        back(list, write);
        TestSupport.waitFor(() -> rows(list) == n);
    }

    @Test
    public void listShowsEachKindAndPagesByTen() throws Exception {
        AS0042 list = open("1");
        assertEquals("2025学年 上学期", ((TextView) ReflectionHelpers.getField(list, "mtvAs0042SchYear")).getText().toString());
        // The first page holds ten rows, the most recent first.
        assertEquals(10, rows(list));
        assertEquals(List.of(day(-1), DateUtil.getWeek(day(-1)), "整理仓库货架"),
                texts(row(list, 0), R.id.tvDate, R.id.tvDayOfWeek, R.id.tvPrcComment));
        // Row 0 shows a file icon; rows 1 and 2 show the company's remark and the school's remark.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ivFile).getVisibility());
        assertEquals(List.of("认真负责"), texts(row(list, 1), R.id.tvCompanyRemark));
        assertEquals(List.of("继续努力"), texts(row(list, 2), R.id.tvSchRemark));
        // 更多 until the last page
        ListView lv = list.findViewById(R.id.lvMyReport);
        // The load-more footer sits at position 10, right after the ten rows; the second page
        // brings two more rows, and since no page follows, the footer is removed.
        assertEquals(1, lv.getFooterViewsCount());
        lv.getAdapter().getView(10, null, lv).findViewById(R.id.btnLoadData).performClick();
        TestSupport.waitFor(() -> rows(list) == 12);
        assertEquals(0, lv.getFooterViewsCount());
        assertEquals(List.of(day(-12)), texts(row(list, 11), R.id.tvDate));

        AS0042 weekly = open("2");
        // The week index is the number of whole weeks from the term's first day to yesterday: if
        // yesterday is 17 days after the start, 17/7 gives 2, shown as 第3周, with a range from
        // termBegin plus 14 days to 6 days later.
        long week = (LocalDate.now().minusDays(1).toEpochDay() - termBegin.toEpochDay()) / 7;
        LocalDate monday = termBegin.plusWeeks(week);
        assertEquals(List.of("第" + (week + 1) + "周", "(" + monday + " ~ " + monday.plusDays(6) + ")"),
                texts(row(weekly, 0), R.id.tvWeekOfYear, R.id.tvStartEndDay));

        AS0042 monthly = open("3");
        // Monthly rows show yyyy-MM; the first two are the months of 3 and of 35 days ago.
        assertEquals(List.of(day(-3).substring(0, 7), day(-35).substring(0, 7)), column(monthly, 2, R.id.tvMonth));

        // no reports: noData
        TestSupport.login("S2024003", "123456");
        // A user with no reports gets the no-data text instead of rows.
        assertEquals("没有符合条件的报告", text(open("1"), R.id.tvNoData));
    }

    @Test
    public void orderEntriesReloadInTheServersOrder() throws Exception {
        AS0042 list = open("1");
        // tvOrder opens the order popup; each entry reloads the first page, and its first three
        // dates reveal the order the server applied.
        list.findViewById(R.id.tvOrder).performClick();
        int[] entries = {R.id.tvCmpEvaluateNewest, R.id.tvSchEvaluateNewest, R.id.tvAs0042OrderPrcDate};
        // The expected first three dates for the company-evaluation, school-evaluation and
        // report-date orders, in that sequence.
        List<List<String>> firsts = List.of(List.of(day(-5), day(-2), day(-8)),
                List.of(day(-3), day(-5), day(-1)), List.of(day(-1), day(-2), day(-3)));
        for (int i = 0; i < 3; i++) {
            popup(list, "mPopupOrder", entries[i]);
            layOut(list);
            TestSupport.waitFor(() -> rows(list) == 10);
            assertEquals(firsts.get(i), column(list, 3, R.id.tvDate));
        }
    }

    @Test
    public void dailyFiltersByEvaluationAndDates() throws Exception {
        AS0042 list = open("1");
        list.findViewById(R.id.tvFilter).performClick();
        popup(list, "mPopupFilter", R.id.llAs0042EvaluateStatus);
        AS0042FilterStatus status = TestSupport.next(list, AS0042FilterStatus.class);
        ListView lv = status.findViewById(R.id.lvCommonFilter);
        // The status filter opens with row 0 marked; picking row 3 leaves three reports, 2, 5 and
        // 8 days old.
        assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.ivAt004xSureMark).getVisibility());
        lv.performItemClick(null, 3, 3);
        back(list, status);
        reload(list, 3);
        assertEquals(List.of(day(-2), day(-5), day(-8)), column(list, 3, R.id.tvDate));

        popup(list, "mPopupFilter", R.id.llAs0042PrcDate);
        AS0042FilterDaily daily = TestSupport.next(list, AS0042FilterDaily.class);
        daily.findViewById(R.id.tvBegin).performClick();
        // Both date lines open a picker bounded by the term's start and today.
        assertBounds();
        pickDate(LocalDate.now().minusDays(5));
        daily.findViewById(R.id.tvEnd).performClick();
        pickDate(LocalDate.now().minusDays(2));
        daily.findViewById(R.id.btnOk).performClick();
        back(list, daily);
        // From 5 to 2 days ago, both ends included, only two of the three remaining reports fit,
        // which shows that the status filter still applies.
        reload(list, 2);
        assertEquals(List.of(day(-2), day(-5)), column(list, 2, R.id.tvDate));
    }

    @Test
    public void weeklyAndMonthlyFiltersAndSchoolYear() throws Exception {
        AS0042 list = open("2");
        popup(list, "mPopupFilter", R.id.llAs0042PrcDate);
        AS0042FilterWeekly weekly = TestSupport.next(list, AS0042FilterWeekly.class);
        // Waits for the filter's private mTermWeeks before choosing weeks.
        TestSupport.waitFor(() -> ReflectionHelpers.getField(weekly, "mTermWeeks") != null);
        // The digits of row 1's week label: 第3周 gives 3.
        String week = texts(row(list, 1), R.id.tvWeekOfYear).get(0).replaceAll("\\D", "");
        for (int line : new int[] {R.id.tvBegin, R.id.tvEnd}) {
            weekly.findViewById(line).performClick();
            As0042FilterWeeklySelect select = TestSupport.next(weekly, As0042FilterWeeklySelect.class);
            ListView lv = select.findViewById(R.id.lvBeginWeek);
            assertEquals(term.get("weeks").getAsInt(), lv.getAdapter().getCount());
            // The week list has one row per term week, with the first week at position 0, so week
            // n sits at n-1; the same week is chosen as both begin and end.
            lv.performItemClick(null, Integer.parseInt(week) - 1, 0);
            back(weekly, select);
        }
        weekly.findViewById(R.id.btnOk).performClick();
        back(list, weekly);
        reload(list, 1);
        // Only that week's report remains.
        assertEquals(List.of("本周完成月末结账"), texts(row(list, 0), R.id.tvPrcComment));

        AS0042 monthly = open("3");
        popup(monthly, "mPopupFilter", R.id.llAs0042PrcDate);
        AS0042FilterMonthly months = TestSupport.next(monthly, AS0042FilterMonthly.class);
        months.findViewById(R.id.tvEnd).performClick();
        // Ending at the month of 35 days ago leaves one monthly report.
        pickItem(day(-35).substring(0, 7));
        months.findViewById(R.id.btnOk).performClick();
        back(monthly, months);
        reload(monthly, 1);
        assertEquals(List.of("上月完成入职培训"), texts(row(monthly, 0), R.id.tvPrcComment));
        // 2024学年 下学期: the report of 150 days ago
        popup(monthly, "mPopupFilter", R.id.llAs0042SchYear);
        ASCommonFilter years = TestSupport.next(monthly, ASCommonFilter.class);
        ListView lv = years.findViewById(R.id.lvCommonFilter);
        TestSupport.waitFor(() -> lv.getAdapter() != null);
        // the marked row's view, recycled for another row, loses the mark
        View marked = lv.getAdapter().getView(0, null, lv);
        assertEquals(View.VISIBLE, marked.findViewById(R.id.ivAt004xSureMark).getVisibility());
        assertEquals(View.GONE, lv.getAdapter().getView(3, marked, lv).findViewById(R.id.ivAt004xSureMark).getVisibility());
        lv.performItemClick(null, 3, 3);
        back(monthly, years);
        // OK is tapped without layOut, and the wait also checks the month, because the row count
        // was already 1 before the change.
        popup(monthly, "mPopupFilter", R.id.tvAs0042Ok);
        TestSupport.waitFor(() -> rows(monthly) == 1 && column(monthly, 1, R.id.tvMonth).contains(day(-150).substring(0, 7)));
    }

    @Test
    public void writeDailyKeepsDraftAndSends() throws Exception {
        AS0042 list = open("1");
        ActivityController<AS0041> first = write(list);
        AS0041 write = first.get();
        // The writing screen opens on today, shown with its weekday.
        assertEquals(day(0) + " " + DateUtil.getWeek(day(0)), text(write, R.id.tvRptDate));
        // empty content: a message, nothing sent
        write.findViewById(R.id.btnSubmit).performClick();
        assertEquals("填写一下日报的内容吧", ShadowToast.getTextOfLatestToast());
        assertEquals(false, write.isFinishing());
        // leaving keeps the draft, another date has its own
        ((TextView) write.findViewById(R.id.etContent)).setText("草稿");
        // Destroying the screen keeps the typed text as today's draft, which a new writing screen
        // loads again.
        first.pause().stop().destroy();
        write = write(list).get();
        assertEquals("草稿", text(write, R.id.etContent));
        // Switching the date shows that date's own draft, empty for yesterday; switching back to
        // today restores 草稿.
        write.findViewById(R.id.tvRptDate).performClick();
        assertBounds();
        pickDate(LocalDate.now().minusDays(1));
        assertEquals("", text(write, R.id.etContent));
        write.findViewById(R.id.tvRptDate).performClick();
        pickDate(LocalDate.now());
        assertEquals("草稿", text(write, R.id.etContent));
        // Sending adds today's report, which tops the reloaded first page of ten.
        send(list, write, "报表", 10);
        assertEquals(List.of(day(0), "报表"), texts(row(list, 0), R.id.tvDate, R.id.tvPrcComment));
        // sending deleted the draft
        assertEquals("", text(write(list).get(), R.id.etContent));
    }

    @Test
    public void writeWeeklyAndMonthlyOnAChosenWeekAndMonth() throws Exception {
        AS0042 list = open("2");
        AS0041 write = write(list).get();
        write.findViewById(R.id.tvRptDate).performClick();
        // A weekly report chooses its week from a list labelled by number and date range; week 1
        // covers the term's first seven days.
        pickItem("第1周 (" + termBegin + " ~ " + termBegin.plusDays(6) + ")");
        // The weekly list grows to four rows, and the new week-1 report is the last one, row 3.
        send(list, write, "周报", 4);
        assertEquals(List.of("第1周", "周报"), texts(row(list, 3), R.id.tvWeekOfYear, R.id.tvPrcComment));

        AS0042 monthly = open("3");
        AS0041 month = write(monthly).get();
        month.findViewById(R.id.tvRptDate).performClick();
        pickItem(termBegin.toString().substring(0, 7));
        // A monthly report chooses a yyyy-MM month; the report for the term's first month becomes
        // the third and last row.
        send(monthly, month, "月报", 3);
        assertEquals(List.of(termBegin.toString().substring(0, 7), "月报"),
                texts(row(monthly, 2), R.id.tvMonth, R.id.tvPrcComment));
    }

    @Test
    public void rowOpensTheReport() throws Exception {
        AS0042 list = open("1");
        ((ListView) list.findViewById(R.id.lvMyReport)).performItemClick(row(list, 4), 4, 4);
        // Clicking row 4, the report of 5 days ago, opens its detail screen.
        AS0043 detail = TestSupport.next(list, AS0043.class);
        // The detail fills in after the screen starts; the remarks appear with the prefixes 企业评价：
        // and 学校评价：.
        TestSupport.waitFor(() -> text(detail, R.id.tvContent).length() > 0);
        assertEquals(List.of(day(-5) + " " + DateUtil.getWeek(day(-5)), "整理客户资料", "企业评价：进步很快", "学校评价：不错"),
                texts(detail.getWindow().getDecorView(), R.id.tvRptDate, R.id.tvContent, R.id.tvCompanyRemark, R.id.tvSchRemark));
    }
}
