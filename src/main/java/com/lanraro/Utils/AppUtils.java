/*
 * App-wide helpers: the server endpoint URLs (all built on one base taken from ServerConnector),
 * request/response key names, toasts, keyboard and focus handling, connectivity checks, date
 * conversions, intents to outside apps (dialer, mail, SMS, browser, maps), QR code images,
 * small dialogs and a few preference-backed values used by the dashboard and home screens.
 */
package com.lanraro.Utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanraro.R;
import com.lanraro.Models.GridMenuData;
import com.lanraro.application.MySingleton;
import com.lanraro.async.ServerConnector;

import org.json.JSONObject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class AppUtils {

    /**
     * Every endpoint is BASE_URL plus the constant's own name. The server comes from the one
     * server setting in ServerConnector, so pointing that setting elsewhere moves every call.
     */
    public static final String BASE_URL = ServerConnector.server() + "/";

    // Endpoints
    public static String ASIACreateMiniProfile = BASE_URL + "ASIACreateMiniProfile";
    public static String ASIA_Budget = BASE_URL + "ASIA_Budget";
    public static String AcceptParticipationRequest = BASE_URL + "AcceptParticipationRequest";
    public static String AddAttendingEventAPI = BASE_URL + "AddAttendingEventAPI";
    public static String AddReferral = BASE_URL + "AddReferral";
    public static String AddStudentRemark = BASE_URL + "AddStudentRemark";
    public static String AgentDetail = BASE_URL + "AgentDetail";
    public static String AgentList = BASE_URL + "AgentList";
    public static String AgentMsg = BASE_URL + "AgentMsg";
    public static String AgentServicesSearch = BASE_URL + "AgentServicesSearch";
    public static String AgentStudentReview = BASE_URL + "AgentStudentReview";
    public static String Agent_Review = BASE_URL + "Agent_Review";
    public static String ApplyCourseUrl = BASE_URL + "ApplyCourseUrl";
    public static String AreaofStudy = BASE_URL + "AreaofStudy";
    public static String AsiaEventList = BASE_URL + "AsiaEventList";
    public static String AsiaStudentsidemenu = BASE_URL + "AsiaStudentsidemenu";
    public static String AsiaregisterEvent = BASE_URL + "AsiaregisterEvent";
    public static String AsiaupdateProfile = BASE_URL + "AsiaupdateProfile";
    public static String Backgroundquestion = BASE_URL + "Backgroundquestion";
    public static String COUNTRYLIST = BASE_URL + "COUNTRYLIST";
    public static String COUNTRY_OF_STUDY = BASE_URL + "COUNTRY_OF_STUDY";
    public static String COURSE_TYPE = BASE_URL + "COURSE_TYPE";
    public static String CRMCourseList = BASE_URL + "CRMCourseList";
    public static String CRMCoursesDetail = BASE_URL + "CRMCoursesDetail";
    public static String CRMInstituteCourses = BASE_URL + "CRMInstituteCourses";
    public static String CRMInstituteDetails = BASE_URL + "CRMInstituteDetails";
    public static String CRMLikeCource = BASE_URL + "CRMLikeCource";
    public static String ChangePassword = BASE_URL + "ChangePassword";
    public static String CancelParticipationRequest = BASE_URL + "CancelParticipationRequest";
    public static String ChangeAttendingEventAPI = BASE_URL + "ChangeAttendingEventAPI";
    public static String ContactUs = BASE_URL + "ContactUs";
    public static String CountriesForEventAPI = BASE_URL + "CountriesForEventAPI";
    public static String CoursesDetail = BASE_URL + "CoursesDetail";
    public static String DocumentList = BASE_URL + "DocumentList";
    public static String Educations = BASE_URL + "Educations";
    public static String EventDetail = BASE_URL + "EventDetail";
    public static String EventsOfOrganization = BASE_URL + "EventsOfOrganization";
    public static String EventsParticipantsListAPI = BASE_URL + "EventsParticipantsListAPI";
    public static String FORGOTPASSWORD = BASE_URL + "FORGOTPASSWORD";
    public static String FavCRMCoursesList = BASE_URL + "FavCRMCoursesList";
    public static String FavCoursesList = BASE_URL + "FavCoursesList";
    public static String FavInstituteList = BASE_URL + "FavInstituteList";
    public static String Favourite_Agents = BASE_URL + "Favourite_Agents";
    public static String FilerCountryList = BASE_URL + "FilerCountryList";
    public static String ForgotPasswordInsAgent = BASE_URL + "ForgotPasswordInsAgent";
    public static String GET_INTERESTED_YEAR = BASE_URL + "GET_INTERESTED_YEAR";
    public static String GRADES = BASE_URL + "GRADES";
    public static String GeneralMatchList = BASE_URL + "GeneralMatchList";
    public static String GetAllEventStudentsApi = BASE_URL + "GetAllEventStudentsApi";
    public static String GetAttendingEventAPI = BASE_URL + "GetAttendingEventAPI";
    public static String GetBannersUrl = BASE_URL + "GetBannersUrl";
    public static String GetBusinessCardsApi = BASE_URL + "GetBusinessCardsApi";
    public static String GetInstituteQuestions = BASE_URL + "GetInstituteQuestions";
    public static String GetInterestedStudentsApi = BASE_URL + "GetInterestedStudentsApi";
    public static String GetNotificationsList = BASE_URL + "GetNotificationsList";
    public static String GetOrgAgentNotification = BASE_URL + "GetOrgAgentNotification";
    public static String GetParticipantEvent = BASE_URL + "GetParticipantEvent";
    public static String GetParticipantType = BASE_URL + "GetParticipantType";
    public static String GetRecordExpressionListAPI = BASE_URL + "GetRecordExpressionListAPI";
    public static String GetReferFriendsList = BASE_URL + "GetReferFriendsList";
    public static String GetRepresentedCountryUniversityList = BASE_URL + "GetRepresentedCountryUniversityList";
    public static String GetTextFromImageAPI = BASE_URL + "GetTextFromImageAPI";
    public static String GetTimeSlotApi = BASE_URL + "GetTimeSlotApi";
    public static String GetUnReadNotificationCount = BASE_URL + "GetUnReadNotificationCount";
    public static String InstituteCourses = BASE_URL + "InstituteCourses";
    public static String InstituteDetails = BASE_URL + "InstituteDetails";
    public static String InstituteSearch = BASE_URL + "InstituteSearch";
    public static String InterestCourseAPI = BASE_URL + "InterestCourseAPI";
    public static String LikeAgent = BASE_URL + "LikeAgent";
    public static String LikeCource = BASE_URL + "LikeCource";
    public static String LikeInstitute = BASE_URL + "LikeInstitute";
    public static String Login = BASE_URL + "Login";
    public static String MasterActions = BASE_URL + "MasterActions";
    public static String MasterCategories = BASE_URL + "MasterCategories";
    public static String MatchCourseList = BASE_URL + "MatchCourseList";
    public static String MyAgentList = BASE_URL + "MyAgentList";
    public static String MyScheduleListAPI = BASE_URL + "MyScheduleListAPI";
    public static String MyScheduleListWithSearchAPI = BASE_URL + "MyScheduleListWithSearchAPI";
    public static String ParkFreeSlotAPI = BASE_URL + "ParkFreeSlotAPI";
    public static String ParticipantsInEvent = BASE_URL + "ParticipantsInEvent";
    public static String PerfectMatchList = BASE_URL + "PerfectMatchList";
    public static String QuickCourseList = BASE_URL + "QuickCourseList";
    public static String RateUs = BASE_URL + "RateUs";
    public static String ReachUs = BASE_URL + "ReachUs";
    public static String ReadAgentInstituteNotification = BASE_URL + "ReadAgentInstituteNotification";
    public static String ReadNotification = BASE_URL + "ReadNotification";
    public static String Refer = BASE_URL + "Refer";
    public static String Register = BASE_URL + "Register";
    public static String ResendOtp = BASE_URL + "ResendOtp";
    public static String ResetPassword = BASE_URL + "ResetPassword";
    public static String RemarkListApi = BASE_URL + "RemarkListApi";
    public static String SEND_GLOBAL_INFO = BASE_URL + "SEND_GLOBAL_INFO";
    public static String SaveCourseQuestionnaire = BASE_URL + "SaveCourseQuestionnaire";
    public static String SaveScannedUser = BASE_URL + "SaveScannedUser";
    public static String Scholarship_register = BASE_URL + "Scholarship_register";
    public static String SearchAvailableParticipantsAPI = BASE_URL + "SearchAvailableParticipantsAPI";
    public static String SearchORGQRCode = BASE_URL + "SearchORGQRCode";
    public static String SearchStudentQRCode = BASE_URL + "SearchStudentQRCode";
    public static String SendMailTemplateRequest = BASE_URL + "SendMailTemplateRequest";
    public static String SendMessageToInstitute = BASE_URL + "SendMessageToInstitute";
    public static String SendParticipationRequest = BASE_URL + "SendParticipationRequest";
    public static String SetNotificationSetting = BASE_URL + "SetNotificationSetting";
    public static String ShortListedCourseAPI = BASE_URL + "ShortListedCourseAPI";
    public static String SocialLogin = BASE_URL + "SocialLogin";
    public static String StudentEventList = BASE_URL + "StudentEventList";
    public static String StudentRegisterNewWithMini = BASE_URL + "StudentRegisterNewWithMini";
    public static String Student_Unica_Code = BASE_URL + "Student_Unica_Code";
    public static String TemplatesListApi = BASE_URL + "TemplatesListApi";
    public static String TermAnsCondition = BASE_URL + "TermAnsCondition";
    public static String UnscheduledMeetingsList = BASE_URL + "UnscheduledMeetingsList";
    public static String UpdateNotificationWithId = BASE_URL + "UpdateNotificationWithId";
    public static String UpdateProfilePic = BASE_URL + "UpdateProfilePic";
    public static String UpdateTokenAPI = BASE_URL + "UpdateTokenAPI";
    public static String UploadBusinessCardDetailApi = BASE_URL + "UploadBusinessCardDetailApi";
    public static String UploadDocFile = BASE_URL + "UploadDocFile";
    public static String Valid_Exams = BASE_URL + "Valid_Exams";
    public static String VerifyOtp = BASE_URL + "VerifyOtp";
    public static String ViewParticipantDetailListAPI = BASE_URL + "ViewParticipantDetailListAPI";
    public static String ViewRecordExpressionProfileAPI = BASE_URL + "ViewRecordExpressionProfileAPI";
    public static String applicationStatus = BASE_URL + "applicationStatus";
    public static String getAsiaProfile = BASE_URL + "getAsiaProfile";
    public static String getMiniprofile = BASE_URL + "getMiniprofile";
    public static String getProfile = BASE_URL + "getProfile";
    public static String noMeetingTookPlaceAPI = BASE_URL + "noMeetingTookPlaceAPI";
    public static String notification = BASE_URL + "notification";
    public static String registerEvent = BASE_URL + "registerEvent";
    public static String sendUserExpressionAPI = BASE_URL + "sendUserExpressionAPI";
    public static String updateProfile = BASE_URL + "updateProfile";

    /**
     * Names used both as request field names and as response JSON keys; the preferences keep the
     * same data under the same names (AppPreferences "agent_id", "refferal_code").
     */
    public static class Key {
        public static final String KEY_AGENT_ID = "agent_id";
        // The spelling "refferal" matches the key the server and AppPreferences use.
        public static final String KEY_REFERRAL_CODE = "refferal_code";
    }

    /** The 4 dashboard card colours, handed out in turn to dashboard items (wrapping around). */
    public static List<Integer> dashboardColor = new ArrayList<>(Arrays.asList(
            Color.parseColor("#1E88E5"),
            Color.parseColor("#43A047"),
            Color.parseColor("#FB8C00"),
            Color.parseColor("#8E24AA")));

    /** Background colours of the English exam score rows, one per position. */
    public static List<Integer> colorcodes = new ArrayList<>(Arrays.asList(
            Color.parseColor("#E3F2FD"),
            Color.parseColor("#E8F5E9"),
            Color.parseColor("#FFF3E0"),
            Color.parseColor("#F3E5F5"),
            Color.parseColor("#FFEBEE"),
            Color.parseColor("#E0F7FA"),
            Color.parseColor("#FFFDE7"),
            Color.parseColor("#ECEFF1")));

    /**
     * Card background colour of each dashboard item, indexed by the item's position among the
     * dashboard entries (HomeActivity does not wrap this index, so the array is long enough for
     * any menu the server sends; a lighter tint of dashboardColor in the same order).
     */
    public static int[] dashboardCardArray = buildCardArray(64);

    private static int[] buildCardArray(int n) {
        int[] tints = {
                Color.parseColor("#BBDEFB"),
                Color.parseColor("#C8E6C9"),
                Color.parseColor("#FFE0B2"),
                Color.parseColor("#E1BEE7")};
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            out[i] = tints[i % tints.length];
        }
        return out;
    }

    // ---------------------------------------------------------------- toasts

    public static void toast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToastShort(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    private static void showToast(Context context, String message, int length) {
        // Fragments pass getActivity(), which is null once they are detached: nothing to show then.
        if (context == null) return;
        try {
            Toast.makeText(context, message == null ? "" : message, length).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- connectivity

    public static boolean isConnectingToInternet(Context context) {
        if (context == null) return false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean checkInternetConnection(Context context) {
        return isConnectingToInternet(context);
    }

    // ---------------------------------------------------------------- keyboard and focus

    /** Moves focus to a field that failed validation. */
    public static void requestFocus(View view) {
        if (view == null) return;
        view.requestFocus();
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) return;
        try {
            View focus = activity.getCurrentFocus();
            if (focus == null) focus = activity.getWindow().getDecorView();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hidekeyboard(Context context, View view) {
        if (context == null || view == null) return;
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes a field that opens a picker read-only: no cursor and no keyboard, but still clickable so
     * its click listener (the date picker) runs. Enabled state is left to the caller.
     */
    public static void disableEditText(EditText editText) {
        if (editText == null) return;
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setCursorVisible(false);
        editText.setLongClickable(false);
        editText.setClickable(true);
    }

    public static boolean isEmailValid(EditText editText) {
        if (editText == null) return false;
        String email = editText.getText().toString().trim();
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Tints a radio button created in code with the app's primary colour when checked. */
    public static void setbuttoncolor(Activity activity, AppCompatRadioButton button) {
        if (activity == null || button == null) return;
        int checked = ContextCompat.getColor(activity, R.color.colorPrimary);
        int unchecked = Color.GRAY;
        ColorStateList list = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}},
                new int[]{checked, unchecked});
        CompoundButtonCompat.setButtonTintList(button, list);
    }

    /** Sizes a ListView placed inside a ScrollView so that all its rows show. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) return;
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        int width = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) return;
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    // ---------------------------------------------------------------- text and dates

    public static String capitalizeFirstLetter(String text) {
        if (text == null || text.isEmpty()) return text == null ? "" : text;
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /** The value of key as text, or "" when it is absent, JSON null or the text "null". */
    public static String parseJsonValue(JSONObject jsonObject, String key) {
        try {
            if (jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key)) {
                String value = jsonObject.getString(key);
                return "null".equalsIgnoreCase(value) ? "" : value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Rewrites a date from one pattern to another, e.g. "05/09/2001" dd/MM/yyyy to "2001-09-05"
     * yyyy-MM-dd. Returns "" for an empty or unparsable date.
     */
    public static String dateFormat(String date, String inPattern, String outPattern) {
        if (date == null || date.trim().isEmpty()) return "";
        try {
            SimpleDateFormat in = new SimpleDateFormat(inPattern, Locale.US);
            in.setLenient(false);
            Date parsed = in.parse(date.trim());
            return new SimpleDateFormat(outPattern, Locale.US).format(parsed);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The registration forms show the date of birth as dd/MM/yyyy; the server takes yyyy-MM-dd.
     * A text that is not dd/MM/yyyy is sent unchanged.
     */
    public static String dateConverter(String date) {
        String converted = dateFormat(date, "dd/MM/yyyy", "yyyy-MM-dd");
        return converted.isEmpty() ? (date == null ? "" : date) : converted;
    }

    /**
     * The profile screens show the server's date_of_birth (yyyy-MM-dd) or a picked date in the
     * same pattern; this normalises whichever known pattern the text has into yyyy-MM-dd for the
     * update call. Returns "" when no pattern fits (the callers then send the text as typed).
     */
    public static String dateConverterNew(String date) {
        if (date == null || date.trim().isEmpty()) return "";
        String[] patterns = {"yyyy-MM-dd", "dd/MM/yyyy", "dd-MM-yyyy", "yyyy/MM/dd", "yyyy-MM-dd HH:mm:ss"};
        for (String p : patterns) {
            try {
                SimpleDateFormat in = new SimpleDateFormat(p, Locale.US);
                in.setLenient(false);
                Date parsed = in.parse(date.trim());
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(parsed);
            } catch (ParseException ignored) {
            }
        }
        return "";
    }

    public static int getRandomNumber() {
        return new Random().nextInt(900000) + 100000;
    }

    // ---------------------------------------------------------------- images

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /** A file Uri for a local path (its getPath() gives the path back). */
    public static Uri getImageUri(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * A size x size QR code of text, black on white. Null for an empty text or when encoding fails.
     * Called off the main thread.
     */
    public static Bitmap generateQRCode(String text, int size) {
        if (text == null || text.isEmpty() || size <= 0) return null;
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                int offset = y * w;
                for (int x = 0; x < w; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ---------------------------------------------------------------- outside apps

    public static void openDialer(Context context, String number) {
        if (context == null) return;
        if (number == null || number.trim().isEmpty()) {
            toast(context, "Phone number not available");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.trim()));
        startOutside(context, intent, "No app found to make a call");
    }

    /** Opens a mail app addressed to one or more comma-separated addresses. */
    public static void OpenEmail(Context context, String emails) {
        if (context == null) return;
        if (emails == null || emails.trim().isEmpty()) {
            toast(context, "Email address not available");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, emails.trim().split("\\s*,\\s*"));
        startOutside(context, intent, "No email app found");
    }

    public static void sendMailTo(Context context, String email) {
        if (context == null) return;
        if (email == null || email.trim().isEmpty()) {
            toast(context, "Email address not available");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email.trim()));
        startOutside(context, intent, "No email app found");
    }

    /** Opens the SMS app with body prefilled, addressed to numbers (comma or semicolon separated). */
    public static void OpenSms(Context context, String body, String numbers) {
        if (context == null) return;
        if (numbers == null || numbers.trim().isEmpty()) {
            toast(context, "Phone number not available");
            return;
        }
        String to = numbers.trim().replace(",", ";");
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + to));
        intent.putExtra("sms_body", body == null ? "" : body);
        startOutside(context, intent, "No messaging app found");
    }

    /** Opens url in the browser; there is no caller Context, so the application context is used. */
    public static void openLinkInWeb(String url) {
        Context context = MySingleton.getContext();
        if (context == null || url == null || url.trim().isEmpty()) return;
        String link = url.trim();
        if (!link.startsWith("http://") && !link.startsWith("https://")) {
            link = "http://" + link;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startOutside(context, intent, "No browser found");
    }

    /** Opens the maps app with directions to lat,lng labelled name. */
    public static void showDirection(Activity activity, String name, String latitude, String longitude) {
        if (activity == null || latitude == null || longitude == null) return;
        String label = name == null ? "" : Uri.encode(name);
        Uri uri = Uri.parse("geo:" + latitude.trim() + "," + longitude.trim()
                + "?q=" + latitude.trim() + "," + longitude.trim() + "(" + label + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/dir/?api=1&destination="
                    + latitude.trim() + "," + longitude.trim()));
            startOutside(activity, web, "No maps app found");
        }
    }

    private static void startOutside(Context context, Intent intent, String notFound) {
        try {
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            toast(context, notFound);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- dialogs

    /** Tells the user the message quota is used up. */
    public static void showMessageLimitEndDialog(Context context, String message) {
        showDialog(context, "Message limit reached", message, "OK", null, null);
    }

    /** Shows a server message (e.g. "message sent") with one OK button. */
    public static void openUtilityDialog(Context context, String message) {
        showDialog(context, null, message, "OK", null, null);
    }

    /** Explains a denied permission and offers to open this app's page in the system settings. */
    public static void openSettingIntentDialog(final Context context, String message) {
        showDialog(context, "Permission required", message, "Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null));
                startOutside(context, intent, "Settings not available");
            }
        }, "Cancel");
    }

    private static void showDialog(Context context, String title, String message, String positive,
                                   DialogInterface.OnClickListener onPositive, String negative) {
        if (context == null) return;
        // A dialog needs an Activity window; callers passing the application context get a toast.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            toast(context, message);
            return;
        }
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (title != null) builder.setTitle(title);
            builder.setMessage(message == null ? "" : message);
            builder.setCancelable(true);
            builder.setPositiveButton(positive, onPositive != null ? onPositive : new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            if (negative != null) {
                builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
            toast(context, message);
        }
    }

    // ---------------------------------------------------------------- processes

    /** Running processes other than the foreground ones (never null). */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningApplicationsInBackground(Context context) {
        List<ActivityManager.RunningAppProcessInfo> result = new ArrayList<>();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> all = am == null ? null : am.getRunningAppProcesses();
            if (all != null) {
                for (ActivityManager.RunningAppProcessInfo info : all) {
                    if (info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        result.add(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // ---------------------------------------------------------------- stored values

    /*
     * User data (menu grid, general info links, tab redirection, update-dialog flag) lives in the
     * default preferences, which AppPreferences.Logout clears; the device-dependent dashboard tab
     * sizes live in the "OTHER" file, which survives logout.
     */
    private static final String KEY_DASHBOARD_TAB_MARGIN = "dashboard_tab_margin";
    private static final String KEY_DASHBOARD_TAB_HEIGHT = "dashboard_tab_height";
    private static final String KEY_SEARCH_COURSE_TAB = "search_course_tab_redirection";
    private static final String KEY_APP_UPDATE_DIALOG = "app_update_dialog";
    private static final String KEY_GENERAL_INFO_LIST = "general_info_list";
    private static final String KEY_GRID_MENU = "grid_menu_list";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences otherPrefs(Context context) {
        return context.getSharedPreferences(AppPreferences.MyPREFERENCES_OTHER, Context.MODE_PRIVATE);
    }

    public static void setDashboardTabMargin(Context context, int margin) {
        otherPrefs(context).edit().putInt(KEY_DASHBOARD_TAB_MARGIN, margin).apply();
    }

    public static int getDashboardTabMargin(Context context) {
        return otherPrefs(context).getInt(KEY_DASHBOARD_TAB_MARGIN, 0);
    }

    public static void setDashboardTabHeight(Context context, int height) {
        otherPrefs(context).edit().putInt(KEY_DASHBOARD_TAB_HEIGHT, height).apply();
    }

    public static int getDashboardTabHeight(Context context) {
        return otherPrefs(context).getInt(KEY_DASHBOARD_TAB_HEIGHT, 0);
    }

    public static void setSearchCourseTabRediretion(Context context, int tab) {
        prefs(context).edit().putInt(KEY_SEARCH_COURSE_TAB, tab).apply();
    }

    public static int getSearchCourseTabRediretion(Context context) {
        return prefs(context).getInt(KEY_SEARCH_COURSE_TAB, 0);
    }

    /** "show" when SplashActivity found a newer version; HomeActivity shows the dialog once and resets it. */
    public static void setAppUpdateDailog(Context context, String value) {
        prefs(context).edit().putString(KEY_APP_UPDATE_DIALOG, value == null ? "" : value).apply();
    }

    public static String getAppUpdateDailog(Context context) {
        return prefs(context).getString(KEY_APP_UPDATE_DIALOG, "");
    }

    /** The general_info_links JSON array from the menu reply, as text ("" when none). */
    public static void setGeneralInfoList(Context context, String json) {
        prefs(context).edit().putString(KEY_GENERAL_INFO_LIST, json == null ? "" : json).apply();
    }

    public static String getGeneralInfoList(Context context) {
        return prefs(context).getString(KEY_GENERAL_INFO_LIST, "");
    }

    public static void saveGridMenuToSharedPrefs(Context context, List<GridMenuData> list) {
        String json = new Gson().toJson(list == null ? new ArrayList<GridMenuData>() : list);
        prefs(context).edit().putString(KEY_GRID_MENU, json).apply();
    }

    /** The saved dashboard grid, or an empty list when none is saved or it can't be read. */
    public static ArrayList<GridMenuData> getGridMenuFromSharedPrefs(Context context) {
        String json = prefs(context).getString(KEY_GRID_MENU, "");
        if (json == null || json.isEmpty()) return new ArrayList<>();
        try {
            ArrayList<GridMenuData> list = new Gson().fromJson(json, new TypeToken<ArrayList<GridMenuData>>() {
            }.getType());
            return list == null ? new ArrayList<GridMenuData>() : list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
