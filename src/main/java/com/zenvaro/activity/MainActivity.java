/*
 * Collects a booking for an in-person course, prices it and submits it after payment.
 * Initialization binds the views, loads courses into the course spinner and wires listeners: a
 * course fills the date spinner, a date sets the fee, and radio groups and count fields add
 * accommodation and meal charges. Each change rewrites the "Total Payable" label from the shared
 * totals and any applied company code, and that label's text later yields the payment amount and
 * the submitted total. Submitting validates the form, starts payment, then on success posts the
 * booking and its payment record, closing the screen once the server accepts it.
 */
package com.zenvaro.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.vivawalletsample.OnPaymentCompletedListener;
import com.example.vivawalletsample.VivaWalletPayment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvaro.Helper.JSONHelper;
import com.zenvaro.Helper.OnAsyncLoader;
import com.zenvaro.R;
import com.zenvaro.custom.BaseActivity;
import com.zenvaro.webservice.responsepojo.InPersonMain;
import com.zenvaro.webservice.responsepojo.PersonCourseModel;
import com.zenvaro.webservice.responsepojo.inPersonCourse;
import com.pixplicity.easyprefs.library.Prefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnPaymentCompletedListener so checkValidation can pass this activity to the payment
 * flow, and onPaymentSuccess can continue with the server submission.
 */
public class MainActivity extends BaseActivity implements OnPaymentCompletedListener {
    private EditText edtFirstName,edtLastName,edtPhoneNumber,edtEmail,edtSharedCount,edtPrivateCount,edtMealCount,edtCode;
    private EditText edtSharedTotal,edtPrivateTotal,edtMealTotal;
    private TextView txtApply,txtTotalPayable,txtSubmit,txtCalendar,txtCourseFee,txtStep1,txtStep2,txtLocation,address,txtCalendarDate1,txtCalendarDate2;
    private Spinner spinner,spinnerDate;
    private CheckBox checkbox;
    private RadioGroup rdbtngrpUpcoming,rdbtngrpExam,rdbtngrpShared,rdbtngrpPrivate,rdbtngrpMeal;
    private RadioButton rdbtnupcomingYes,rdbtnupcomingNo,rdbtnexamYes,rdbtnexamNo,rdbtnSharedYes,rdbtnSharedNo,rdbtnPrivateYes,rdbtnPrivateNo,rdbtnMealYes,rdbtnMealNo;
    /**
     * Form state kept as strings. UpcomingExam and Exam stay empty until a radio button is picked,
     * and checkValidation treats empty as unanswered. Shared, Private and Meal become "1" or "0"
     * and decide which quantity fields SubmitCourseAPI sends. Course holds the chosen course id,
     * or "0" for the placeholder row. Company_type is set only by a successful code lookup.
     */
    private String UpcomingExam = "",Exam= "",Shared = "",Private = "",Meal = "",Course = "Select Courses",Company_type = "";
    ArrayAdapter<String> dateAdapter;
    /**
     * Holds the selected date spinner text; checkValidation refuses to continue while it still
     * equals the placeholder "Select Dates".
     */
    private String Date = "Select Dates";
    /**
     * One calendar serves all three date pickers, so each dialog opens on the last date chosen in
     * any of them.
     */
    final Calendar myCalendar = Calendar.getInstance();
    ProgressDialog dialog;
    ImageView imgBack;
    /**
     * Courses parsed from the course service; spinner row n maps to bookList index n - 1 because
     * row 0 is the placeholder.
     */
    ArrayList<InPersonMain> bookList = new ArrayList<>();
    /**
     * Labels for the course spinner: the placeholder first, then each course name in bookList
     * order.
     */
    List<String> categories = new ArrayList<String>();
    /**
     * dateList and priceList are kept index-aligned. Entry 0 is the placeholder with price "0.0"
     * and entry i is course date i - 1, so the date spinner's position indexes both lists
     * directly.
     */
    List<String> dateList = new ArrayList<String>();
    List<String> priceList = new ArrayList<String>();
    /**
     * Running charges that every total recomputation sums: course fee plus shared, private and
     * meal charges. Company_price is the code's amount, flat or percent depending on Company_type,
     * and discountPrice keeps the last discount result.
     */
    double shareTotal = 0.0,privateTotal = 0.0,mealTotal = 0.0,courseTotal = 0.0,Company_price = 0.0,discountPrice = 0.0;
    PersonCourseModel model = new PersonCourseModel();
    /**
     * Set once a company code is accepted; every later recomputation then applies the discount.
     */
    boolean isCompanycode = false;
    /**
     * Order id returned by SubmitCourseAPI and read by CoursePaymentAPI, so it must be set before
     * that call runs.
     */
    String order_id = "";
    /**
     * Course spinner position of the current course. The date listener and checkValidation use
     * CoursePos - 1 to reach bookList, so they rely on it being non-zero whenever a real date is
     * chosen.
     */
    int CoursePos = 0;
    /**
     * Tells updateLabel which text view receives the picked date: "0" is the exam date, "1" and
     * "2" the two refresher dates. Each click handler sets it before opening its dialog.
     */
    String DatePicker = "";

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Initialization needs the layout set first because it looks up every view by id.
        Initialization();
    }

    /**
     * Binds views, starts the course download when online and registers every listener. The
     * listeners all share the totals fields and can fire in any order, so each one rebuilds the
     * payable label from the current values rather than adjusting it.
     */
    public void Initialization() {
        // One non-cancelable progress dialog is shared by every web call through the helper's
        // onStart and onStop hooks.
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);
        dialog.setMessage("Please Wait");
        imgBack = findViewById(R.id.imgBack);
        txtApply = findViewById(R.id.txtApply);
        txtTotalPayable = findViewById(R.id.txtTotalPayable);
        txtSubmit = findViewById(R.id.txtSubmit);
        txtCalendar = findViewById(R.id.txtCalendar);
        txtCourseFee = findViewById(R.id.txtCourseFee);
        txtStep1 = findViewById(R.id.txtStep1);
        txtStep2 = findViewById(R.id.txtStep2);
        txtCalendarDate1 = findViewById(R.id.txtCalendarDate1);
        txtCalendarDate2 = findViewById(R.id.txtCalendarDate2);
        txtLocation = findViewById(R.id.txtLocation);
        address = findViewById(R.id.address);
        edtFirstName = findViewById(R.id.edtFirstName);
        edtLastName = findViewById(R.id.edtLastName);
        edtPhoneNumber = findViewById(R.id.edtPhoneNumber);
        edtEmail = findViewById(R.id.edtEmail);
        edtSharedCount = findViewById(R.id.edtSharedCount);
        edtSharedTotal = findViewById(R.id.edtSharedTotal);
        edtPrivateCount = findViewById(R.id.edtPrivateCount);
        edtPrivateTotal = findViewById(R.id.edtPrivateTotal);
        edtMealCount = findViewById(R.id.edtMealCount);
        edtMealTotal = findViewById(R.id.edtMealTotal);
        edtCode = findViewById(R.id.edtCode);
        spinner = findViewById(R.id.spinner);
        spinnerDate = findViewById(R.id.spinnerDate);
        checkbox = findViewById(R.id.checkbox);
        rdbtngrpUpcoming = findViewById(R.id.rdbtngrpUpcoming);
        rdbtngrpExam = findViewById(R.id.rdbtngrpExam);
        rdbtngrpShared = findViewById(R.id.rdbtngrpShared);
        rdbtngrpPrivate = findViewById(R.id.rdbtngrpPrivate);
        rdbtngrpMeal = findViewById(R.id.rdbtngrpMeal);
        rdbtnupcomingYes = findViewById(R.id.rdbtnupcomingYes);
        rdbtnupcomingNo = findViewById(R.id.rdbtnupcomingNo);
        rdbtnexamYes = findViewById(R.id.rdbtnexamYes);
        rdbtnexamNo = findViewById(R.id.rdbtnexamNo);
        rdbtnSharedYes = findViewById(R.id.rdbtnSharedYes);
        rdbtnSharedNo = findViewById(R.id.rdbtnSharedNo);
        rdbtnPrivateYes = findViewById(R.id.rdbtnPrivateYes);
        rdbtnPrivateNo = findViewById(R.id.rdbtnPrivateNo);
        rdbtnMealYes = findViewById(R.id.rdbtnMealYes);
        rdbtnMealNo = findViewById(R.id.rdbtnMealNo);

        // Without a connection callCourseAPI is not run, so the course spinner never gets an
        // adapter and nothing further on the form can be chosen.
        if(isOnline(MainActivity.this)) {
            dialog.show();
            callCourseAPI();
        }
        else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the placeholder and maps to "0", which checkValidation and the Apply
                // button treat as no course; row 2, for example, reads the id of bookList.get(1).
                Course = position == 0 ? "0" : bookList.get(position - 1).getId();
                Log.v("XX",Course +"");
                CoursePos = position;

                // Rebuilds the date and price lists from scratch with their placeholders, so the
                // dates of two courses never mix.
                dateList.clear();
                priceList.clear();
                priceList.add("0.0");
                dateList.add("Select Dates");
                 Log.v("XX",spinner.getSelectedItemPosition() +"");

                // For a real course, each course date becomes one label "name(start - end)" with
                // its price added at the same index. setData then gives the date spinner a new
                // adapter, and the refresher pickers are hidden and reset to the "dd-MM-yyyy" text
                // that checkValidation reads as unset.
                if(bookList.size()>0 && spinner.getSelectedItemPosition()!=0) {
                    for (int i = 0; i < bookList.get(spinner.getSelectedItemPosition()-1).getCourseDate().size(); i++) {
                        Log.v("XXX", "for: "+ bookList.get(spinner.getSelectedItemPosition()-1).getCourseDate().size());
                        dateList.add(bookList.get(spinner.getSelectedItemPosition()-1).getCourseDate().get(i).getCourseName()+"("+ bookList.get(spinner.getSelectedItemPosition()-1).getCourseDate().get(i).getStartDate()+" - "+ bookList.get(spinner.getSelectedItemPosition()-1).getCourseDate().get(i).getEndDate()+")");
                        priceList.add(bookList.get(spinner.getSelectedItemPosition()-1).getCourseDate().get(i).getPrice()+"");
                    }
                    setData();
                    // Date is cleared here; the date spinner's listener fills it again from
                    // whichever item it selects.
                    Date = "";
                    txtStep1.setVisibility(View.GONE);
                    txtStep2.setVisibility(View.GONE);
                    txtCalendarDate1.setVisibility(View.GONE);
                    txtCalendarDate2.setVisibility(View.GONE);
                    txtCalendarDate1.setText("dd-MM-yyyy");
                    txtCalendarDate2.setText("dd-MM-yyyy");
                }
                else {
                    // Placeholder chosen or nothing loaded: there is no location to show.
                    txtLocation.setVisibility(View.GONE);
                    txtLocation.setText("");
                }
                }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // priceList shares the date spinner's indexes, so position 0 gives a 0.0 fee and
                // position 1 the first course date's price.
                Date = String.valueOf(spinnerDate.getSelectedItem());
                courseTotal = Double.parseDouble(priceList.get(position));

                Log.v("XX","position:"+position);
                Log.v("XX",courseTotal +"");

                // For a real date the location comes from course CoursePos - 1, date position - 1.
                // The refresher pickers appear when that date's day value differs from the
                // course's own, and are otherwise hidden and reset to the unset text.
                if(bookList.size()>0 && spinnerDate.getSelectedItemPosition()!=0) {
                    txtLocation.setVisibility(View.VISIBLE);
                    txtLocation.setText(bookList.get(CoursePos-1).getCourseDate().get(spinnerDate.getSelectedItemPosition()-1).getLocation());
                    if(!bookList.get(CoursePos-1).getCourseDate().get(spinnerDate.getSelectedItemPosition()-1).getDay().equals(bookList.get(CoursePos-1).getDay())) {
                        Log.v("XX","Same Days");
                        txtStep1.setVisibility(View.VISIBLE);
                        txtStep2.setVisibility(View.VISIBLE);
                        txtCalendarDate1.setVisibility(View.VISIBLE);
                        txtCalendarDate2.setVisibility(View.VISIBLE);
                    }
                    else {
                        txtStep1.setVisibility(View.GONE);
                        txtStep2.setVisibility(View.GONE);
                        txtCalendarDate1.setVisibility(View.GONE);
                        txtCalendarDate2.setVisibility(View.GONE);
                        txtCalendarDate1.setText("dd-MM-yyyy");
                        txtCalendarDate2.setText("dd-MM-yyyy");
                    }
                }
                else {
                    txtLocation.setVisibility(View.GONE);
                    txtLocation.setText("");
                }

                // The total recomputation repeated in every listener. Without a code the four
                // charges are summed. With a code of type "1", Company_price is subtracted as a
                // flat amount; with type "0" it is a percentage. Example: fee 300 plus shared 27
                // is 327; type "1" with price 50 shows 277.00, and type "0" with price 10 gives
                // discountPrice 32.70 and shows 294.30. Any other type leaves the label unchanged.
                txtCourseFee.setText("Fee £"+ String.format("%.2f",courseTotal));
                if(isCompanycode) {
                    if(Company_type.equals("1"))
                    {
                        discountPrice = (courseTotal+shareTotal+privateTotal+mealTotal) - Company_price;
                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f", discountPrice));
                    }
                    if(Company_type.equals("0"))
                    {
                        discountPrice = ((courseTotal+shareTotal+privateTotal+mealTotal) * Company_price)/100.00;
                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f", (courseTotal+shareTotal+privateTotal+mealTotal) - discountPrice));
                    }
                }
                else {
                    txtTotalPayable.setText("Total Payable £" + String.format("%.2f", courseTotal+shareTotal+privateTotal+mealTotal));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
           // Yes reveals the exam date picker. No hides it and restores the "dd-MM-yyyy" text, so
           // a date picked earlier is dropped.
           rdbtngrpUpcoming.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
               @Override
               public void onCheckedChanged(RadioGroup group, int checkedId) {
                   if (checkedId == R.id.rdbtnupcomingYes) {
                       UpcomingExam = "Yes";
                       txtCalendar.setVisibility(View.VISIBLE);
                   }
                   else {
                       UpcomingExam = "No";
                       txtCalendar.setText("dd-MM-yyyy");
                       txtCalendar.setVisibility(View.GONE);
                   }
               }
           });

        // Exam stays empty until either button is checked, which checkValidation reports as
        // unanswered.
        rdbtngrpExam.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rdbtnexamYes) {
                    Exam = "Yes";
                }
                else {
                    Exam = "No";
                }
            }
        });

        // Yes puts 1 in the count field, whose text watcher then computes 1 × 27 into shareTotal;
        // this block sets the same 27.00 and refreshes the total. No empties the count, whose
        // watcher zeroes the charge, and the total is refreshed here as well.
        rdbtngrpShared.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rdbtnSharedYes) {
                    Shared = "1";
                    edtSharedCount.setText("1");
                    edtSharedTotal.setText("27.00");
                    shareTotal = 27.00;
                    if(isCompanycode) {
                        if(Company_type.equals("1"))
                        {
                            discountPrice = (courseTotal+shareTotal+privateTotal+mealTotal) - Company_price;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", discountPrice));
                        }
                        if(Company_type.equals("0"))
                        {
                            discountPrice = ((courseTotal+shareTotal+privateTotal+mealTotal) * Company_price)/100.00;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", (courseTotal+shareTotal+privateTotal+mealTotal) - discountPrice));
                        }
                    }
                    else {
                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f", courseTotal+shareTotal+privateTotal+mealTotal));
                    }
                }
                else {
                    Shared = "0";
                    edtSharedCount.setText("");
                    edtSharedTotal.setText("0.00");
                    shareTotal = 0.00;
                    if(isCompanycode) {
                        if(Company_type.equals("1"))
                        {
                            discountPrice = (courseTotal+shareTotal+privateTotal+mealTotal) - Company_price;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", discountPrice));
                        }
                        if(Company_type.equals("0"))
                        {
                            discountPrice = ((courseTotal+shareTotal+privateTotal+mealTotal) * Company_price)/100.00;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", (courseTotal+shareTotal+privateTotal+mealTotal) - discountPrice));
                        }
                    }
                    else {
                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f",courseTotal+shareTotal+privateTotal+mealTotal));
                    }
                }
            }
        });

        // Same pattern as the shared accommodation group at 44 per unit: setting the count field
        // drives its watcher, then the block fixes the total field and refreshes the payable
        // label.
        rdbtngrpPrivate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rdbtnPrivateYes) {
                    Private = "1";
                    edtPrivateCount.setText("1");
                    edtPrivateTotal.setText("44");
                    privateTotal = 44.00;
                    if(isCompanycode) {
                        if(Company_type.equals("1"))
                        {
                            discountPrice = (courseTotal+shareTotal+privateTotal+mealTotal) - Company_price;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", discountPrice));
                        }
                        if(Company_type.equals("0"))
                        {
                            discountPrice = ((courseTotal+shareTotal+privateTotal+mealTotal) * Company_price)/100.00;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", (courseTotal+shareTotal+privateTotal+mealTotal) - discountPrice));
                        }
                    }
                    else {
                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f",courseTotal+shareTotal+privateTotal+mealTotal));
                    }
                }
                else {
                    Private = "0";
                    edtPrivateCount.setText("");
                    edtPrivateTotal.setText("0.00");
                    privateTotal = 0.00;
                    if(isCompanycode) {
                        if(Company_type.equals("1"))
                        {
                            discountPrice = (courseTotal+shareTotal+privateTotal+mealTotal) - Company_price;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", discountPrice));
                        }
                        if(Company_type.equals("0"))
                        {
                            discountPrice = ((courseTotal+shareTotal+privateTotal+mealTotal) * Company_price)/100.00;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", (courseTotal+shareTotal+privateTotal+mealTotal) - discountPrice));
                        }
                    }
                    else {
                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f",courseTotal+shareTotal+privateTotal+mealTotal));
                    }
                }
            }
        });

        // Meal charge is 4.95 per unit. Yes sets the count to 1 and No clears it, and each branch
        // also refreshes the payable label directly.
        rdbtngrpMeal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rdbtnMealYes) {
                    Meal = "1";
                    edtMealCount.setText("1");
                    edtMealTotal.setText("4.95");
                    mealTotal = 4.95;
                    if(isCompanycode) {
                        if(Company_type.equals("1"))
                        {
                            discountPrice = (courseTotal+shareTotal+privateTotal+mealTotal) - Company_price;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", discountPrice));
                        }
                        if(Company_type.equals("0"))
                        {
                            discountPrice = ((courseTotal+shareTotal+privateTotal+mealTotal) * Company_price)/100.00;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", (courseTotal+shareTotal+privateTotal+mealTotal) - discountPrice));
                        }
                    }
                    else {
                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f",courseTotal+shareTotal+privateTotal+mealTotal));
                    }
                }
                else {
                    Meal = "0";
                    edtMealCount.setText("");
                    edtMealTotal.setText("0.00");
                    mealTotal = 0.00;
                    if(isCompanycode) {
                        if(Company_type.equals("1"))
                        {
                            discountPrice = (courseTotal+shareTotal+privateTotal+mealTotal) - Company_price;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", discountPrice));
                        }
                        if(Company_type.equals("0"))
                        {
                            discountPrice = ((courseTotal+shareTotal+privateTotal+mealTotal) * Company_price)/100.00;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", (courseTotal+shareTotal+privateTotal+mealTotal) - discountPrice));
                        }
                    }
                    else {
                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f",courseTotal+shareTotal+privateTotal+mealTotal));
                    }
                }
            }
        });

        // Recomputes the shared charge as whole units × 27 on each edit, for example 3 → 81, and
        // writes it to the total field without decimals. Integer.parseInt accepts only
        // whole-number text.
        edtSharedCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(edtSharedCount.getText().toString().trim().length() != 0) {
                int sum = Integer.parseInt(edtSharedCount.getText().toString().trim())*27;
                edtSharedTotal.setText(""+sum);
                shareTotal = sum;
                if(isCompanycode) {
                    if(Company_type.equals("1"))
                    {
                        discountPrice = (courseTotal+shareTotal+privateTotal+mealTotal) - Company_price;
                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f", discountPrice));
                    }
                    if(Company_type.equals("0"))
                    {
                        discountPrice = ((courseTotal+shareTotal+privateTotal+mealTotal) * Company_price)/100.00;
                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f", (courseTotal+shareTotal+privateTotal+mealTotal) - discountPrice));
                    }
                }
                else {
                    txtTotalPayable.setText("Total Payable £" + String.format("%.2f", courseTotal+shareTotal+privateTotal+mealTotal));
                }
            }
               else {
                   // An emptied field zeroes the charge here, but the payable label is refreshed
                   // by afterTextChanged, which repeats the empty check.
                   shareTotal = 0;
                edtSharedTotal.setText("0.00");
            }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. Only the empty case recomputes here, because the
                // non-empty case already refreshed the label in onTextChanged.
                if(edtSharedCount.getText().toString().trim().length() == 0) {
                    shareTotal = 0;
                    if(isCompanycode) {
                        if(Company_type.equals("1"))
                        {
                            discountPrice = (courseTotal+shareTotal+privateTotal+mealTotal) - Company_price;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", discountPrice));
                        }
                        if(Company_type.equals("0"))
                        {
                            discountPrice = ((courseTotal+shareTotal+privateTotal+mealTotal) * Company_price)/100.00;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", (courseTotal+shareTotal+privateTotal+mealTotal) - discountPrice));
                        }
                    }
                    else {
                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f", courseTotal+shareTotal+privateTotal+mealTotal));
                    }
                }
            }
        });

        // Same as the shared watcher but at 44 per unit, for example 2 → 88.
        edtPrivateCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(edtPrivateCount.getText().toString().trim().length() != 0) {
                    int sum = Integer.parseInt(edtPrivateCount.getText().toString().trim())*44;
                    edtPrivateTotal.setText(""+sum);
                    privateTotal = sum;
                    if(isCompanycode) {
                        if(Company_type.equals("1"))
                        {
                            discountPrice = (courseTotal+shareTotal+privateTotal+mealTotal) - Company_price;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", discountPrice));
                        }
                        if(Company_type.equals("0"))
                        {
                            discountPrice = ((courseTotal+shareTotal+privateTotal+mealTotal) * Company_price)/100.00;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", (courseTotal+shareTotal+privateTotal+mealTotal) - discountPrice));
                        }
                    }
                    else {
                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f", courseTotal+shareTotal+privateTotal+mealTotal));
                    }
                }
                else {
                    privateTotal = 0;
                    edtPrivateTotal.setText("0.00");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(edtPrivateCount.getText().toString().trim().length() == 0) {
                    privateTotal = 0;
                    if(isCompanycode) {
                        if(Company_type.equals("1"))
                        {
                            discountPrice = (courseTotal+shareTotal+privateTotal+mealTotal) - Company_price;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", discountPrice));
                        }
                        if(Company_type.equals("0"))
                        {
                            discountPrice = ((courseTotal+shareTotal+privateTotal+mealTotal) * Company_price)/100.00;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", (courseTotal+shareTotal+privateTotal+mealTotal) - discountPrice));
                        }
                    }
                    else {
                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f", courseTotal+shareTotal+privateTotal+mealTotal));
                    }
                }
            }
        });

        // Meal charge is units × 4.95 as a double, for example 3 → 14.85. Locale.US keeps a dot in
        // the total field whatever the device locale, and SubmitCourseAPI sends that text as it
        // stands.
        edtMealCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(edtMealCount.getText().toString().trim().length() != 0) {
                    double sum = Integer.parseInt(edtMealCount.getText().toString().trim())*4.95;
                    edtMealTotal.setText(String.format(Locale.US, "%.2f", sum));
                    mealTotal = sum;
                    if(isCompanycode) {
                        if(Company_type.equals("1"))
                        {
                            discountPrice = (courseTotal+shareTotal+privateTotal+mealTotal) - Company_price;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", discountPrice));
                        }
                        if(Company_type.equals("0"))
                        {
                            discountPrice = ((courseTotal+shareTotal+privateTotal+mealTotal) * Company_price)/100.00;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", (courseTotal+shareTotal+privateTotal+mealTotal) - discountPrice));
                        }
                    }
                    else {
                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f", courseTotal+shareTotal+privateTotal+mealTotal));
                    }
                }
                else {
                    mealTotal = 0;
                    edtMealTotal.setText("0.00");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(edtMealCount.getText().toString().trim().length() == 0) {
                    mealTotal = 0;
                    if(isCompanycode) {
                        if(Company_type.equals("1"))
                        {
                            discountPrice = (courseTotal+shareTotal+privateTotal+mealTotal) - Company_price;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", discountPrice));
                        }
                        if(Company_type.equals("0"))
                        {
                            discountPrice = ((courseTotal+shareTotal+privateTotal+mealTotal) * Company_price)/100.00;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", (courseTotal+shareTotal+privateTotal+mealTotal) - discountPrice));
                        }
                    }
                    else {
                        txtTotalPayable.setText("Total Payable £" + String.format("%.2f", courseTotal+shareTotal+privateTotal+mealTotal));
                    }
                }
            }
        });

        // Shared callback for all three date dialogs: stores the pick in myCalendar and lets
        // updateLabel route it by the DatePicker flag.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                view.setMinDate(System.currentTimeMillis() - 1000);
                updateLabel();
            }

        };
        // Each of the three openers sets the routing flag first, then opens a dialog seeded from
        // myCalendar.
        txtCalendar.setOnClickListener((view) -> {
            DatePicker = "0";
            new DatePickerDialog(MainActivity.this, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            });

        txtCalendarDate1.setOnClickListener((view) -> {
            DatePicker = "1";
            new DatePickerDialog(MainActivity.this, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        });

        txtCalendarDate2.setOnClickListener((view) -> {
            DatePicker = "2";
            new DatePickerDialog(MainActivity.this, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        });
        // Submit only validates; payment and the server calls follow from checkValidation.
        txtSubmit.setOnClickListener((view) -> checkValidation());
        // Apply needs code text and a course other than the placeholder; otherwise the click does
        // nothing. An accepted code then disables both the field and this button.
        txtApply.setOnClickListener((view) -> {
            if(edtCode.getText().toString().trim().length() != 0 && !Course.equals("0"))
            {
                if(isOnline(MainActivity.this)) {
                   callCompanycodeAPI();
                }
                else {
                    Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        imgBack.setOnClickListener((view) -> onBackPressed());
    }

    /**
     * Builds a new adapter over dateList each time a course is chosen, so the date spinner shows
     * exactly that course's dates plus the placeholder.
     */
    public void setData(){
        dateAdapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_spinner_item, dateList);
        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDate.setAdapter(dateAdapter);
    }

    /**
     * Writes the pick as dd-MM-yyyy into the text view chosen by DatePicker; an empty or unknown
     * flag writes nothing. The format matches the placeholder text that checkValidation compares
     * against to decide whether a date was set.
     */
    private void updateLabel(){
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        if(!DatePicker.isEmpty()){
        if(DatePicker.equals("0")) {
            txtCalendar.setText(sdf.format(myCalendar.getTime()));
        }
        else if(DatePicker.equals("1"))
        {
            txtCalendarDate1.setText(sdf.format(myCalendar.getTime()));
        }
        else if(DatePicker.equals("2"))
        {
            txtCalendarDate2.setText(sdf.format(myCalendar.getTime()));
        }
        }
    }

    /**
     * Checks fields in a fixed order and shows a toast for the first failure only; last name is
     * not checked. When everything passes and the device is online it starts the payment flow, and
     * the booking itself is sent later from onPaymentSuccess.
     */
    public void checkValidation () {
          if(edtFirstName.getText().toString().trim().length() == 0){
            Toast.makeText(MainActivity.this,"Please Enter First Name",Toast.LENGTH_SHORT).show();
        }
        else if(edtPhoneNumber.getText().toString().trim().length() == 0){
            Toast.makeText(MainActivity.this,"Please Enter Phone Number",Toast.LENGTH_SHORT).show();
        }
        else if(edtEmail.getText().toString().trim().length() == 0){
            Toast.makeText(MainActivity.this,"Please Enter Email Address",Toast.LENGTH_SHORT).show();
        }
            else if(! isEmailValid(edtEmail.getText().toString().trim())){
                Toast.makeText(MainActivity.this,"Please Enter Proper Email Address",Toast.LENGTH_SHORT).show();
            }
        else if(Course.trim().equals("0")){
            Toast.makeText(MainActivity.this,"Please Select Course",Toast.LENGTH_SHORT).show();
        }
        else if(Date.trim().equals("Select Dates")){
            Toast.makeText(MainActivity.this,"Please Select Dates",Toast.LENGTH_SHORT).show();
        }
        else if(CoursePos !=0  && bookList.get(CoursePos - 1).getDay().equals("5") && txtCalendarDate1.getText().toString().trim().equals("dd-MM-yyyy")){
            Toast.makeText(MainActivity.this,"Please Select Refresher Date1",Toast.LENGTH_SHORT).show();
        }
        else if(CoursePos !=0  && bookList.get(CoursePos - 1).getDay().equals("5") && txtCalendarDate2.getText().toString().trim().equals("dd-MM-yyyy")){
            Toast.makeText(MainActivity.this,"Please Select Refresher Date2",Toast.LENGTH_SHORT).show();
        }
        else if(UpcomingExam.trim().length() == 0){
            Toast.makeText(MainActivity.this,"Please Select Upcoming Exam",Toast.LENGTH_SHORT).show();
        }
        else if(UpcomingExam.trim().equals("Yes") && txtCalendar.getText().toString().trim().equals("dd-MM-yyyy")){
            Toast.makeText(MainActivity.this,"Please Select Date for Upcoming Exam",Toast.LENGTH_SHORT).show();
        }
        else if(Exam.trim().length() == 0){
            Toast.makeText(MainActivity.this,"Please Select NMC OSCE Exam",Toast.LENGTH_SHORT).show();
        }
        else if(!checkbox.isChecked()){
            Toast.makeText(MainActivity.this,"Please Check Terms of Use",Toast.LENGTH_SHORT).show();
        }
        else
        {
            if(isOnline(MainActivity.this)) {
                // Tags handed to the payment flow along with the amount.
                ArrayList<String> strings = new ArrayList<>();
                strings.add("Android");
                strings.add("OSCE_Mental_health");
                strings.add("Book in Person Course");

                // The amount comes from the payable label. Dropping its 15-character "Total
                // Payable £" prefix leaves the number, commas become dots because String.format
                // used the default locale, and × 100 gives minor units, so "294,30" → 294.30 →
                // 29430.0. The stored email, the shared dialog and this activity as listener are
                // passed along with it.
                VivaWalletPayment.initPaymentFlow(getSupportFragmentManager(), Double.parseDouble(txtTotalPayable.getText().toString().substring(15).replace(',', '.')) * 100, Prefs.getString("Email", ""), strings, dialog, this);
            }
            else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads the course list for the stored user id. center_location, if present, fills the address
     * view. A true status with a result array is parsed into bookList and the spinner labels. The
     * adapter is set even when parsing fails, leaving only whatever categories already held.
     */
    void callCourseAPI() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Prefs.getString("UserId", ""));
        new JSONHelper(MainActivity.this, "https://www.course-portal.example/webservice/get_in_person_courses_live", params, new OnAsyncLoader() {
            @Override
            public void onResult(String response) throws JSONException {
                    try {
                        Log.i("XXX", "onResult: " + response);
                        JSONObject mainJson = new JSONObject(response);
                        if(mainJson.has("center_location"))
                        {
                            model.setAddress(mainJson.getString("center_location"));
                            address.setText(model.getAddress());
                        }
                        if (mainJson.has("result")) {
                            if (mainJson.has("status") && mainJson.getBoolean("status"))
                                if (mainJson.has("result")) {
                                    Gson gson = new Gson();
                                    // Gson maps the whole result array into InPersonMain objects,
                                    // replacing bookList.
                                    bookList = gson.fromJson(mainJson.getJSONArray("result").toString(), new TypeToken<List<InPersonMain>>() {
                                    }.getType());
                                    // Placeholder goes first so that spinner row n matches
                                    // bookList index n - 1.
                                    categories.add("Select Courses");
                                    if(bookList.size()>0) {
                                            for (int i = 0; i < bookList.size(); i++) {
                                                categories.add(bookList.get(i).getName());
                                            }
                                    }
                                    }
                            }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_spinner_item, categories);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Setting the adapter is what makes courses selectable; the spinner listener
                // registered in Initialization then fills the dates.
                spinner.setAdapter(dataAdapter);
            }
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onStop() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Looks up the entered company code. On a true status it locks the code field and the Apply
     * button, stores company_price and company_type, and recomputes the total at once from the
     * charges chosen so far. A false or missing status leaves the form unchanged.
     */
    void callCompanycodeAPI() {
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", "" + edtCode.getText().toString().trim());
        new JSONHelper(MainActivity.this, "https://www.course-portal.example/webservice/get_company_code", params, new OnAsyncLoader() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResult(String response) throws JSONException {
                try {
                    Log.i("XXX", "onResult: " + response);
                    JSONObject mainJson = new JSONObject(response);
                    if (mainJson.has("status") && mainJson.getBoolean("status")) {
                        edtCode.setEnabled(false);
                        txtApply.setText("Applied");
                        txtApply.setClickable(false);
                        isCompanycode = true;
                        // company_price is read through toString, so it parses whether the JSON
                        // holds a number or a numeric string.
                        Company_price = Double.parseDouble(mainJson.get("company_price").toString());
                        Company_type = mainJson.get("company_type").toString();
                        Log.v("XXX","cp "+Company_price);
                        if(Company_type.equals("1"))
                        {
                            discountPrice = (courseTotal+shareTotal+privateTotal+mealTotal) - Company_price;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", courseTotal+shareTotal+privateTotal+mealTotal - Company_price));
                            Log.v("XXX","dp "+discountPrice);
                        }
                        if(Company_type.equals("0"))
                        {
                            discountPrice = ((courseTotal+shareTotal+privateTotal+mealTotal) * Company_price)/100.00;
                            txtTotalPayable.setText("Total Payable £" + String.format("%.2f", (courseTotal+shareTotal+privateTotal+mealTotal) - discountPrice));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onStop() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the booking once payment succeeds. Each optional block sends its quantity and total
     * only when its flag is "1", and the exam date only when UpcomingExam is "Yes"; otherwise it
     * sends empty strings, so the same keys are always present. A true status stores order_id and
     * chains to CoursePaymentAPI; otherwise the server message or the JSON error is shown.
     */
    void SubmitCourseAPI() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", "" + Prefs.getString("UserId", ""));
        params.put("in_person_courses_id", "" + Course);
        params.put("first_name", "" + edtFirstName.getText().toString().trim());
        params.put("last_name", "" + edtLastName.getText().toString().trim());
        params.put("phone", "" + edtPhoneNumber.getText().toString().trim());
        params.put("email", "" + edtEmail.getText().toString().trim());
        params.put("upcoming_exam", "" + UpcomingExam);
        if(UpcomingExam.equals("Yes")) {
            params.put("exam_date", "" + txtCalendar.getText().toString().trim());
        }
        else {
            params.put("exam_date", "");
        }
        params.put("exam_before", "" + Exam);
        params.put("accomodation", "" + Shared);
        if(Shared.equals("1")) {
            params.put("accomodation_qty", "" + edtSharedCount.getText().toString().trim());
            params.put("total_accomodation", "" + edtSharedTotal.getText().toString().trim());
        }
        else {
            params.put("accomodation_qty", "");
            params.put("total_accomodation", "");
        }
        params.put("private_accomodation", "" + Private);
        if(Private.equals("1")) {
            params.put("private_accomodation_qty", "" + edtPrivateCount.getText().toString().trim());
            params.put("total_private_accomodation", "" + edtPrivateTotal.getText().toString().trim());
        }
        else {
            params.put("private_accomodation_qty", "");
            params.put("total_private_accomodation", "");
        }
        params.put("meals", "" + Meal);
        if(Meal.equals("1")) {
            params.put("meals_qty", "" + edtMealCount.getText().toString().trim());
            params.put("total_meals", "" + edtMealTotal.getText().toString().trim());
        }
        else {
            params.put("meals_qty", "");
            params.put("total_meals", "");
        }
        // price is the course fee alone; final_total below is the discounted payable amount.
        params.put("price", ""+courseTotal);
        // Company fields are sent whenever the code field holds text; when it is empty, all three
        // are sent empty.
        if(edtCode.getText().toString().trim().length() != 0){
            params.put("company_code", ""+edtCode.getText().toString().trim());
            params.put("company_price", ""+Company_price);
            params.put("company_type", ""+Company_type);
        }
        else {
            params.put("company_code", "");
            params.put("company_price", "");
            params.put("company_type", "");
        }
        // Same parsing as the payment amount: the text after the 15-character prefix, with commas
        // turned into dots, e.g. "294,30" → "294.30".
        params.put("final_total", ""+txtTotalPayable.getText().toString().substring(15).replace(',', '.'));
        // txtStep2 is shown and hidden together with the refresher pickers, so its visibility
        // decides whether their dates are sent.
        if(txtStep2.getVisibility() == View.VISIBLE) {
            params.put("refresher_date_one", "" + txtCalendarDate1.getText().toString().trim());
            params.put("refresher_date_two", "" + txtCalendarDate2.getText().toString().trim());
        }
        else {
            params.put("refresher_date_one", "");
            params.put("refresher_date_two", "");
        }

        new JSONHelper(MainActivity.this, "https://www.course-portal.example/webservice/submit_in_person_course", params, new OnAsyncLoader() {
            @Override
            public void onResult(String response) throws JSONException {
                try {
                    JSONObject mainJson = new JSONObject(response);
                    // order_id is stored before CoursePaymentAPI is called because that method
                    // reads the field rather than taking a parameter.
                    if (mainJson.has("status") && mainJson.getBoolean("status")) {
                        Log.v("XX", "order_id: " + mainJson.getString("order_id"));
                        order_id = "" + mainJson.getString("order_id");
                        if(isOnline(MainActivity.this)) {
                            CoursePaymentAPI();
                        }
                        else {
                            Toast.makeText(MainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(MainActivity.this, "" + mainJson.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onStop() {
                dialog.dismiss();
            }
        });
    }
    /**
     * Records payment for order_id. On a true status it shows the server message and closes the
     * activity; otherwise the message or JSON error is shown and the screen stays open.
     */
    void CoursePaymentAPI() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", "" + Prefs.getString("UserId", ""));
        params.put("order_id", ""+order_id);
        new JSONHelper(MainActivity.this, "https://www.course-portal.example/webservice/in_person_course_payment", params, new OnAsyncLoader() {
            @Override
            public void onResult(String response) throws JSONException {
                try {
                    JSONObject mainJson = new JSONObject(response);
                    if (mainJson.has("status") && mainJson.getBoolean("status")) {
                        Toast.makeText(MainActivity.this,""+mainJson.getString("message"),Toast.LENGTH_SHORT).show();
                        // Closing happens only after the payment record is accepted, so a failure
                        // at either server step keeps the filled form on screen.
                        finish();
                    } else {
                        Toast.makeText(MainActivity.this, "" + mainJson.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onStop() {
                dialog.dismiss();
            }
        });
    }
    /**
     * Callback from the payment flow started in checkValidation; the booking is submitted only
     * from here.
     */
    @Override
    public void onPaymentSuccess() {
        Log.e("payment success", "success");
        if(isOnline(MainActivity.this)) {
            SubmitCourseAPI();
        }
        else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    public static boolean isEmailValid(String email) {
        String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
}
