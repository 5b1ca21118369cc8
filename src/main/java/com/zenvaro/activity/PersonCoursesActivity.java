/*
 * Runs a booking form for in-person courses: it loads the course list, keeps a running payable
 * total, and after payment submits the booking. Initialization fetches courses into parallel lists
 * that back the course spinner. Radio groups, count fields and the spinner all update shared
 * totals, and each update rewrites the "Total Payable £" label, applying a company code discount
 * once one is accepted. On submit, checkValidation starts the payment flow using the amount parsed
 * back out of that label. onPaymentSuccess then calls SubmitCourseAPI, whose returned order_id
 * drives CoursePaymentAPI, which closes the screen on success.
 */
package com.zenvaro.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import com.zenvaro.Helper.JSONHelper;
import com.zenvaro.Helper.OnAsyncLoader;
import com.zenvaro.R;
import com.zenvaro.custom.BaseActivity;
import com.zenvaro.webservice.responsepojo.PersonCourseModel;
import com.pixplicity.easyprefs.library.Prefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnPaymentCompletedListener so the payment flow can call back into onPaymentSuccess,
 * which starts the submission chain.
 */
public class PersonCoursesActivity extends BaseActivity implements OnPaymentCompletedListener {

    ImageView imgBack;
    /**
     * One progress dialog is shared by every request: each loader's onStart shows it and onStop
     * dismisses it. It is also handed to the payment flow.
     */
    ProgressDialog dialog;
    private EditText edtFirstName, edtLastName, edtPhoneNumber, edtEmail, edtSharedCount, edtSharedTotal, edtPrivateCount, edtPrivateTotal, edtMealCount, edtMealTotal,edtCode;
    private TextView address, txtSubmit, txtCalendar, txtCourseFee, txtTotalPayable,txtApply;
    private RadioGroup rdbtngrpUpcoming, rdbtngrpExam, rdbtngrpShared, rdbtngrpPrivate, rdbtngrpMeal;
    private RadioButton rdbtnupcomingYes, rdbtnupcomingNo, rdbtnexamYes, rdbtnexamNo, rdbtnSharedYes, rdbtnSharedNo, rdbtnPrivateYes, rdbtnPrivateNo, rdbtnMealYes, rdbtnMealNo;
    private CheckBox checkbox;
    private Spinner spinner,spinnerDate;
    /**
     * An empty UpcomingExam or Exam means the user has not answered yet, and checkValidation
     * rejects that. Shared, Private and Meal hold "1" or "0" once chosen. Course becomes "0" for
     * the placeholder row or a course id after a spinner selection. Company_type is "1" for a flat
     * discount and "0" for a percentage.
     */
    private String UpcomingExam = "", Exam = "", Shared = "", Private = "", Meal = "", Course = "Select Courses",Company_type = "";

    /**
     * Holds the date chosen in the picker and seeds the picker's initial date on each open.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * Holds only real courses, so spinner position p maps to bookList index p - 1.
     */
    ArrayList<PersonCourseModel> bookList = new ArrayList<>();
    PersonCourseModel model = new PersonCourseModel();
    /**
     * categories and priceList are filled in step with a placeholder at index 0 ("Select Courses"
     * / "0.00"), so both are indexed directly by spinner position.
     */
    List<String> categories = new ArrayList<String>();
    List<String> priceList = new ArrayList<String>();
    /**
     * The four part totals are summed for the payable amount. For a flat code, discountPrice
     * stores the final total after deduction; for a percentage code, it stores the amount taken
     * off.
     */
    double shareTotal = 0, privateTotal = 0, mealTotal = 0, courseTotal = 0, Company_price = 0.00,discountPrice = 0.00;
    /**
     * Set only when the company code request reports success. Until then, every recalculation
     * shows the plain sum.
     */
    boolean isCompanycode = false;
    /**
     * Filled from the submit response and sent by CoursePaymentAPI.
     */
    String order_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_courses);
        // All views are bound and the listeners attached here, so onCreate depends on this running
        // after setContentView.
        Initialization();
    }

    public void Initialization() {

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
        address = findViewById(R.id.address);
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

        // The course list is fetched only when online. Offline, the spinner gets no adapter and
        // the screen shows just a toast.
        if (isOnline(this)) {
            dialog.show();
            callCourseAPI();
        } else {
            Toast.makeText(PersonCoursesActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder and maps to "0", which checkValidation and the
                // Apply button treat as no course. Position 2 reads bookList.get(1).
                Course = position == 0 ? "0" : bookList.get(position - 1).getId();
                Log.v("XX",""+Course);
                // priceList is indexed by the same position, so the placeholder gives a course fee
                // of 0.00.
                courseTotal = Double.parseDouble(priceList.get(position));
                Log.v("XX",""+courseTotal);
                txtCourseFee.setText("Fee " + "\u00A3" + String.format("%.2f", courseTotal));

                // Example with a sum of 200 and Company_price 10: type "1" shows 190.00 (and
                // discountPrice is 190), while type "0" sets discountPrice to 20 and shows 180.00.
                // If Company_type is neither value, the label is left unchanged.
                if(isCompanycode) {
                    if (Company_type.equals("1")) {
                        discountPrice = (courseTotal+shareTotal+privateTotal+mealTotal)-Company_price;
                        txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", discountPrice));
                    }
                    if (Company_type.equals("0")) {
                        discountPrice = ((courseTotal+shareTotal+privateTotal+mealTotal) * Company_price)/100;
                        txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", (courseTotal+shareTotal+privateTotal+mealTotal)-discountPrice));
                    }
                }else{
                // The label keeps the fixed "Total Payable £" prefix (15 characters) because the
                // payment and submit code read the amount back with substring(15).
                txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", courseTotal+shareTotal+privateTotal+mealTotal));
                }
                Log.v("XXXX","Substring: "+txtTotalPayable.getText().toString().substring(15));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        rdbtngrpUpcoming.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing Yes reveals the date field. Choosing No resets it to the "mm-dd-yyyy"
                // placeholder, which checkValidation compares against to detect a missing date.
                if (checkedId == R.id.rdbtnupcomingYes) {
                    UpcomingExam = "Yes";
                    txtCalendar.setVisibility(View.VISIBLE);
                } else {
                    UpcomingExam = "No";
                    txtCalendar.setText("mm-dd-yyyy");
                    txtCalendar.setVisibility(View.GONE);
                }
            }
        });

        rdbtngrpExam.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rdbtnexamYes) {
                    Exam = "Yes";
                } else {
                    Exam = "No";
                }
            }
        });

        rdbtngrpShared.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Yes preloads one shared unit at 27. Setting the count text also fires the count
                // field's TextWatcher, which recomputes the same subtotal and total.
                if (checkedId == R.id.rdbtnSharedYes) {
                    Shared = "1";
                    edtSharedCount.setText("1");
                    edtSharedTotal.setText("27.00");
                    shareTotal = 27;
                    if(isCompanycode) {
                        if (Company_type.equals("1")) {
                            discountPrice = (courseTotal + shareTotal + privateTotal + mealTotal) - Company_price;
                            txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", discountPrice));
                        }
                        if (Company_type.equals("0")) {
                            discountPrice = ((courseTotal + shareTotal + privateTotal + mealTotal) * Company_price) / 100;
                            txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", (courseTotal + shareTotal + privateTotal + mealTotal) - discountPrice));
                        }
                    }else{
                        txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", courseTotal+shareTotal+privateTotal+mealTotal));
                    }
                } else {
                    // No clears the count and zeroes the subtotal, so the submit request sends
                    // empty quantity fields for this option.
                    Shared = "0";
                    edtSharedCount.setText("");
                    edtSharedTotal.setText("0.00");
                    shareTotal = 0;
                    if(isCompanycode) {
                        if (Company_type.equals("1")) {
                            discountPrice = (courseTotal + shareTotal + privateTotal + mealTotal) - Company_price;
                            txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", discountPrice));
                        }
                        if (Company_type.equals("0")) {
                            discountPrice = ((courseTotal + shareTotal + privateTotal + mealTotal) * Company_price) / 100;
                            txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", (courseTotal + shareTotal + privateTotal + mealTotal) - discountPrice));
                        }
                    }else{
                        txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", courseTotal+shareTotal+privateTotal+mealTotal));
                    }
                }
            }
        });

        rdbtngrpPrivate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Private works like shared with a unit price of 44. The preset total text "44"
                // differs in format from the "0.00" used on No.
                if (checkedId == R.id.rdbtnPrivateYes) {
                    Private = "1";
                    edtPrivateCount.setText("1");
                    edtPrivateTotal.setText("44");
                    privateTotal = 44;
                    if(isCompanycode) {
                        if (Company_type.equals("1")) {
                            discountPrice = (courseTotal + shareTotal + privateTotal + mealTotal) - Company_price;
                            txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", discountPrice));
                        }
                        if (Company_type.equals("0")) {
                            discountPrice = ((courseTotal + shareTotal + privateTotal + mealTotal) * Company_price) / 100;
                            txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", (courseTotal + shareTotal + privateTotal + mealTotal) - discountPrice));
                        }
                    }else{
                        txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", courseTotal+shareTotal+privateTotal+mealTotal));
                    }
                } else {
                    // Clearing the count here fires the private TextWatcher's empty-text branch,
                    // which also sets privateTotal to 0.
                    Private = "0";
                    edtPrivateCount.setText("");
                    edtPrivateTotal.setText("0.00");
                    privateTotal = 0;
                    if(isCompanycode) {
                        if (Company_type.equals("1")) {
                            discountPrice = (courseTotal + shareTotal + privateTotal + mealTotal) - Company_price;
                            txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", discountPrice));
                        }
                        if (Company_type.equals("0")) {
                            discountPrice = ((courseTotal + shareTotal + privateTotal + mealTotal) * Company_price) / 100;
                            txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", (courseTotal + shareTotal + privateTotal + mealTotal) - discountPrice));
                        }
                    }else{
                        txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", courseTotal+shareTotal+privateTotal+mealTotal));
                    }
                }
            }
        });

        rdbtngrpMeal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Meal works like shared with a unit price of 4.95.
                if (checkedId == R.id.rdbtnMealYes) {
                    Meal = "1";
                    edtMealCount.setText("1");
                    edtMealTotal.setText("4.95");
                    mealTotal = 4.95;
                    if(isCompanycode) {
                        if (Company_type.equals("1")) {
                            discountPrice = (courseTotal + shareTotal + privateTotal + mealTotal) - Company_price;
                            txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", discountPrice));
                        }
                        if (Company_type.equals("0")) {
                            discountPrice = ((courseTotal + shareTotal + privateTotal + mealTotal) * Company_price) / 100;
                            txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", (courseTotal + shareTotal + privateTotal + mealTotal) - discountPrice));
                        }
                    }else{
                        txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", courseTotal+shareTotal+privateTotal+mealTotal));
                    }
                } else {
                    Meal = "0";
                    edtMealCount.setText("");
                    edtMealTotal.setText("0.00");
                    mealTotal = 0;
                    if(isCompanycode) {
                        if (Company_type.equals("1")) {
                            discountPrice = (courseTotal + shareTotal + privateTotal + mealTotal) - Company_price;
                            txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", discountPrice));
                        }
                        if (Company_type.equals("0")) {
                            discountPrice = ((courseTotal + shareTotal + privateTotal + mealTotal) * Company_price) / 100;
                            txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", (courseTotal + shareTotal + privateTotal + mealTotal) - discountPrice));
                        }
                    }else{
                        txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", courseTotal+shareTotal+privateTotal+mealTotal));
                    }
                }
            }
        });

        // The subtotal is count times 27 (count 3 gives 81), and the payable label is refreshed
        // after each edit.
        edtSharedCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The empty case is handled here as well because the empty branch of onTextChanged
                // zeroes the subtotal without refreshing the payable label. afterTextChanged runs
                // after onTextChanged and updates it.
                if (edtSharedCount.getText().toString().trim().length() == 0) {
                    shareTotal = 0;
                    if(isCompanycode) {
                        if (Company_type.equals("1")) {
                            discountPrice = (courseTotal + shareTotal + privateTotal + mealTotal) - Company_price;
                            txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", discountPrice));
                        }
                        if (Company_type.equals("0")) {
                            discountPrice = ((courseTotal + shareTotal + privateTotal + mealTotal) * Company_price) / 100;
                            txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", (courseTotal + shareTotal + privateTotal + mealTotal) - discountPrice));
                        }
                    }else{
                        txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", courseTotal+shareTotal+privateTotal+mealTotal));
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtSharedCount.getText().toString().trim().length() == 0) {
                    shareTotal = 0;
                    edtSharedTotal.setText("0.00");
                } else {
                    // The count is parsed as a whole number. The subtotal is an int, so the total
                    // field shows, for example, "54" for a count of 2, with no decimals.
                    int subTotal = 27 * Integer.parseInt(edtSharedCount.getText().toString().trim());
                    edtSharedTotal.setText("" + subTotal);
                    shareTotal = subTotal;
                    if(isCompanycode) {
                        if (Company_type.equals("1")) {
                            discountPrice = (courseTotal + shareTotal + privateTotal + mealTotal) - Company_price;
                            txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", discountPrice));
                        }
                        if (Company_type.equals("0")) {
                            discountPrice = ((courseTotal + shareTotal + privateTotal + mealTotal) * Company_price) / 100;
                            txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", (courseTotal + shareTotal + privateTotal + mealTotal) - discountPrice));
                        }
                    }else{
                        txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", courseTotal+shareTotal+privateTotal+mealTotal));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        // Same scheme as the shared count, with 44 per unit.
        edtPrivateCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (edtPrivateCount.getText().toString().trim().length() == 0) {
                    privateTotal = 0;
                    if(isCompanycode) {
                        if (Company_type.equals("1")) {
                            discountPrice = (courseTotal + shareTotal + privateTotal + mealTotal) - Company_price;
                            txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", discountPrice));
                        }
                        if (Company_type.equals("0")) {
                            discountPrice = ((courseTotal + shareTotal + privateTotal + mealTotal) * Company_price) / 100;
                            txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", (courseTotal + shareTotal + privateTotal + mealTotal) - discountPrice));
                        }
                    }else{
                        txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", courseTotal+shareTotal+privateTotal+mealTotal));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtPrivateCount.getText().toString().trim().length() == 0) {
                    privateTotal = 0;
                    edtPrivateTotal.setText("0.00");
                } else {
                    // A count of 2 gives 88, written as "88" and stored in privateTotal.
                    int subTotal = 44 * Integer.parseInt(edtPrivateCount.getText().toString().trim());
                    edtPrivateTotal.setText("" + subTotal);
                    privateTotal = subTotal;
                    if(isCompanycode) {
                        if (Company_type.equals("1")) {
                            discountPrice = (courseTotal + shareTotal + privateTotal + mealTotal) - Company_price;
                            txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", discountPrice));
                        }
                        if (Company_type.equals("0")) {
                            discountPrice = ((courseTotal + shareTotal + privateTotal + mealTotal) * Company_price) / 100;
                            txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", (courseTotal + shareTotal + privateTotal + mealTotal) - discountPrice));
                        }
                    }else{
                        txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", courseTotal+shareTotal+privateTotal+mealTotal));
                    }
                }
            }
        });

        // Same scheme as the shared count, with 4.95 per unit.
        edtMealCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (edtMealCount.getText().toString().trim().length() == 0) {
                    mealTotal = 0;
                    if(isCompanycode) {
                        if (Company_type.equals("1")) {
                            discountPrice = (courseTotal + shareTotal + privateTotal + mealTotal) - Company_price;
                            txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", discountPrice));
                        }
                        if (Company_type.equals("0")) {
                            discountPrice = ((courseTotal + shareTotal + privateTotal + mealTotal) * Company_price) / 100;
                            txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", (courseTotal + shareTotal + privateTotal + mealTotal) - discountPrice));
                        }
                    }else{
                        txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", courseTotal+shareTotal+privateTotal+mealTotal));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtMealCount.getText().toString().trim().length() == 0) {
                    mealTotal = 0;
                    edtMealTotal.setText("0.00");
                } else {
                    // This subtotal is a double: a count of 3 gives 14.85.
                    double subTotal = 4.95 * Integer.parseInt(edtMealCount.getText().toString().trim());
                    // Locale.US keeps a dot as the decimal separator in the meal total that
                    // SubmitCourseAPI sends.
                    edtMealTotal.setText(String.format(Locale.US, "%.2f", subTotal));
                    mealTotal = subTotal;
                    if(isCompanycode) {
                        if (Company_type.equals("1")) {
                            discountPrice = (courseTotal + shareTotal + privateTotal + mealTotal) - Company_price;
                            txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", discountPrice));
                        }
                        if (Company_type.equals("0")) {
                            discountPrice = ((courseTotal + shareTotal + privateTotal + mealTotal) * Company_price) / 100;
                            txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", (courseTotal + shareTotal + privateTotal + mealTotal) - discountPrice));
                        }
                    }else{
                        txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", courseTotal+shareTotal+privateTotal+mealTotal));
                    }
                }
            }
        });

        // The picker reports a zero-based month, which Calendar.MONTH also uses, so the values are
        // stored unchanged before updateLabel renders them.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        txtCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the last chosen date, or today on first use, because it
                // reads from myCalendar.
                new DatePickerDialog(PersonCoursesActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkValidation();
            }
        });

        txtApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is sent only when the field is non-empty and Course is not "0", so a
                // course fee is in place before a discount is applied.
                if(edtCode.getText().toString().trim().length() != 0 && !Course.equals("0")) {
                    if (isOnline(PersonCoursesActivity.this)) {
                        callCompanycodeAPI();
                    } else {
                        Toast.makeText(PersonCoursesActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Writes the chosen date as MM-dd-yyyy. SubmitCourseAPI sends this label text as exam_date.
     */
    private void updateLabel() {

        String myFormat = "MM-dd-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        txtCalendar.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Checks run in order and only the first failure is shown. The last name is not required. The
     * exam date is required only when the upcoming exam answer is Yes.
     */
    public void checkValidation() {
        if (edtFirstName.getText().toString().trim().length() == 0) {
            Toast.makeText(PersonCoursesActivity.this, "Please Enter First Name", Toast.LENGTH_SHORT).show();
        } else if (edtPhoneNumber.getText().toString().trim().length() == 0) {
            Toast.makeText(PersonCoursesActivity.this, "Please Enter Phone Number", Toast.LENGTH_SHORT).show();
        } else if (edtEmail.getText().toString().trim().length() == 0) {
            Toast.makeText(PersonCoursesActivity.this, "Please Enter Email Address", Toast.LENGTH_SHORT).show();
        } else if (!isEmailValid(edtEmail.getText().toString().trim())) {
            Toast.makeText(PersonCoursesActivity.this, "Please Enter Proper Email Address", Toast.LENGTH_SHORT).show();
        } else if (Course.trim().equals("0")) {
            Toast.makeText(PersonCoursesActivity.this, "Please Select Course", Toast.LENGTH_SHORT).show();
        } else if (UpcomingExam.trim().length() == 0) {
            Toast.makeText(PersonCoursesActivity.this, "Please Select Upcoming Exam", Toast.LENGTH_SHORT).show();
        } else if (UpcomingExam.trim().equals("Yes") && txtCalendar.getText().toString().trim().equals("mm-dd-yyyy")) {
            Toast.makeText(PersonCoursesActivity.this, "Please Select Date for Upcoming Exam", Toast.LENGTH_SHORT).show();
        } else if (Exam.trim().length() == 0) {
            Toast.makeText(PersonCoursesActivity.this, "Please Select NMC OSCE Exam", Toast.LENGTH_SHORT).show();
        } else if (!checkbox.isChecked()) {
            Toast.makeText(PersonCoursesActivity.this, "Please Check Terms of Use", Toast.LENGTH_SHORT).show();
        } else if (isOnline(PersonCoursesActivity.this)) {
            // The payer email comes from stored preferences, not from the email field on this
            // form.
            String userEmail = Prefs.getString("Email","");
            ArrayList<String> items = new ArrayList<>();
            items.add("Android");
            items.add("OSCE_Mental_health");
            items.add("Book in Person Course");
            // substring(15) drops the "Total Payable £" prefix; the amount is passed in pence
            VivaWalletPayment.initPaymentFlow(getSupportFragmentManager(),Double.parseDouble(txtTotalPayable.getText().toString().substring(15).replace(',', '.')) * 100, userEmail,items, dialog,this);
        } else {
            Toast.makeText(PersonCoursesActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the stored user id and builds the spinner data from the response.
     */
    void callCourseAPI() {

        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", Prefs.getString("UserId", ""));

        // The loader calls onStart before the request and onStop after it, so the shared progress
        // dialog covers the whole call.
        new JSONHelper(PersonCoursesActivity.this, "https://www.course-booking.example/webservice/get_in_person_courses", map, new OnAsyncLoader() {
            @Override
            public void onResult(String result) throws JSONException {

                try {
                    Log.i("XXX", "onResult: " + result);
                    JSONObject jsonObject = new JSONObject(result);

                    // Courses are read only when both keys are present and status is true.
                    // Otherwise only the placeholder row is added to the adapter.
                    if (jsonObject.has("result") && jsonObject.has("status")) {
                        if (jsonObject.getBoolean("status")) {

                            if (jsonObject.has("result")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("result");

                                // bookList is replaced, but categories and priceList are appended
                                // to, so the placeholder is added first to keep index 0 reserved.
                                bookList = new ArrayList<>();
                                categories.add("Select Courses");
                                priceList.add("0.00");
                                for(int i  = 0;i<jsonArray.length();i++){
                                    JSONObject subObject=jsonArray.optJSONObject(i);
                                    model = new PersonCourseModel();

                                    if (subObject.has("id")) {
                                        model.setId(subObject.getString("id"));
                                    }
                                    if (subObject.has("course_name")) {
                                        model.setCourse_name(subObject.getString("course_name"));
                                    }
                                    if (subObject.has("start_date")) {
                                        model.setStart_date(subObject.getString("start_date"));
                                    }
                                    if (subObject.has("end_date")) {
                                        model.setEnd_date(subObject.getString("end_date"));
                                    }
                                    if (subObject.has("time")) {
                                        model.setTime(subObject.getString("time"));
                                    }
                                    if (subObject.has("price")) {
                                        model.setPrice(subObject.getString("price"));
                                    }
                                    // center_location is read from the top-level object, not from
                                    // each course, so the same address is set once per course.
                                    if (jsonObject.has("center_location")) {
                                        model.setAddress(jsonObject.getString("center_location"));
                                        address.setText(model.getAddress());
                                    }
                                    bookList.add(model);
                                    // bookList.get(i) is the model just added, because bookList
                                    // starts empty and gains exactly one entry per loop pass.
                                    priceList.add(""+bookList.get(i).getPrice());
                                    categories.add(bookList.get(i).getCourse_name()
                                            + "(" + bookList.get(i).getStart_date() + " - " + bookList.get(i).getEnd_date() + ")");

                                }
                            }
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(PersonCoursesActivity.this, android.R.layout.simple_spinner_item, categories);
                // Drop down layout style
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // attaching data adapter to spinner
                spinner.setAdapter(dataAdapter);

                // The adapter is set even when parsing fails. If only the placeholder row exists,
                // the dialog's OK button closes the screen.
                if(categories.size() <= 1) {
                    new AlertDialog.Builder(PersonCoursesActivity.this)
                    .setMessage("No Courses available")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    }).show();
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
     * Validates the entered code with the server and, on success, locks in the discount and
     * refreshes the total.
     */
    void callCompanycodeAPI() {

        HashMap<String, String> map = new HashMap<>();
        // The trimmed field text is sent. A failed status leaves the field editable, so another
        // code can be tried.
        map.put("company_code", ""+edtCode.getText().toString().trim());

        new JSONHelper(PersonCoursesActivity.this, "https://www.course-booking.example/webservice/get_company_code", map, new OnAsyncLoader() {
            @Override
            public void onResult(String result) throws JSONException {

                try {
                    Log.i("XXX", "onResult: " + result);
                    JSONObject jsonObject = new JSONObject(result);

                   // On success, the field and Apply button are disabled so the discount cannot be
                   // applied twice.
                   if (jsonObject.has("status") ){
                        if (jsonObject.getBoolean("status")) {
                            edtCode.setEnabled(false);
                            txtApply.setText("Applied");
                            txtApply.setClickable(false);
                            isCompanycode = true;
                            // company_price is read as text and parsed, so either a JSON number or
                            // a numeric string is accepted.
                            Company_price = Double.parseDouble(jsonObject.get("company_price").toString());
                            Company_type = jsonObject.get("company_type").toString();
                            Log.v("XXX","cp "+Company_price);

                            // Flat discount: Company_price is subtracted from the sum, so a sum of
                            // 59.95 and a price of 10 gives 49.95.
                            if (Company_type.equals("1")) {
                                discountPrice = (courseTotal + shareTotal + privateTotal + mealTotal) - Company_price;
                                txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", (courseTotal + shareTotal + privateTotal + mealTotal) - Company_price));
                                Log.v("XXX","dp "+discountPrice);
                            }
                            // Percentage discount: Company_price is a percent, so a sum of 200 and
                            // 15 gives a discountPrice of 30 and a displayed total of 170.00.
                            if (Company_type.equals("0")) {
                                discountPrice = ((courseTotal + shareTotal + privateTotal + mealTotal) * Company_price) / 100;
                                txtTotalPayable.setText("Total Payable " + "\u00A3" + String.format("%.2f", (courseTotal + shareTotal + privateTotal + mealTotal) - discountPrice));
                            }
                        }
                    }
                }catch (JSONException e) {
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
     * Runs only after a successful payment, and sends every form value plus the totals.
     */
    void SubmitCourseAPI() {

        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", ""+Prefs.getString("UserId", ""));
        map.put("in_person_courses_id", Course);
        map.put("first_name", ""+edtFirstName.getText().toString().trim());
        map.put("last_name", ""+edtLastName.getText().toString().trim());
        map.put("phone", ""+edtPhoneNumber.getText().toString().trim());
        map.put("email", ""+edtEmail.getText().toString().trim());
        map.put("upcoming_exam", ""+UpcomingExam);
        // exam_date is sent only for a Yes answer. Otherwise it is an empty string, so the
        // placeholder text is never sent.
        if(UpcomingExam.equals("Yes")){
            map.put("exam_date", ""+txtCalendar.getText().toString().trim());
        }else{
            map.put("exam_date", "");
        }
        map.put("exam_before", ""+Exam);
        map.put("accomodation", ""+Shared);
        // Quantities and totals are sent only for options set to "1". Options set to "0" send
        // empty strings.
        if(Shared.equals("1")){
            map.put("accomodation_qty", ""+edtSharedCount.getText().toString().trim());
            map.put("total_accomodation", ""+edtSharedTotal.getText().toString().trim());
        }else{
            map.put("accomodation_qty", "");
            map.put("total_accomodation", "");
        }
        map.put("private_accomodation", ""+Private);
        if(Private.equals("1")){
            map.put("private_accomodation_qty", ""+edtPrivateCount.getText().toString().trim());
            map.put("total_private_accomodation", ""+edtPrivateTotal.getText().toString().trim());
        }else{
            map.put("private_accomodation_qty", "");
            map.put("total_private_accomodation", "");
        }
        map.put("meals", ""+Meal);
        if(Meal.equals("1")){
            map.put("meals_qty", ""+edtMealCount.getText().toString().trim());
            map.put("total_meals", ""+edtMealTotal.getText().toString().trim());
        }else{
            map.put("meals_qty", "");
            map.put("total_meals", "");
        }
        // price carries the course fee alone, without extras or discount.
        map.put("price", ""+courseTotal);
        // The company fields are included whenever the code field has text. Company_price and
        // Company_type keep their defaults (0.0 and "") if no code was accepted.
        if( edtCode.getText().toString().trim().length() != 0) {
            map.put("company_code", "" + edtCode.getText().toString().trim());
            map.put("company_price", "" + Company_price);
            map.put("company_type", "" + Company_type);
        }else{
            map.put("company_code", "");
            map.put("company_price", "");
            map.put("company_type", "");
        }
        // final_total is read back from the payable label in the same way as the payment amount,
        // so both come from the same shown figure.
        map.put("final_total", ""+txtTotalPayable.getText().toString().substring(15).replace(',', '.'));

        new JSONHelper(PersonCoursesActivity.this, "https://www.course-booking.example/webservice/submit_in_person_course", map, new OnAsyncLoader() {
            @Override
            public void onResult(String result) throws JSONException {

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.has("status")) {
                        // A successful response must include order_id, which is stored before the
                        // payment record call that sends it. A failure shows the server's message.
                        if (jsonObject.getBoolean("status")) {
                                Log.v("XX","order_id: "+jsonObject.getString("order_id"));
                                order_id = ""+jsonObject.getString("order_id");
                            if (isOnline(PersonCoursesActivity.this)) {
                                CoursePaymentAPI();
                            } else {
                                Toast.makeText(PersonCoursesActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                            }
                            } else {
                                Toast.makeText(PersonCoursesActivity.this, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PersonCoursesActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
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
     * Records the payment against the order_id from the submit step.
     */
    void CoursePaymentAPI() {

        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", ""+Prefs.getString("UserId", ""));
        map.put("order_id", order_id);

        new JSONHelper(PersonCoursesActivity.this, "https://www.course-booking.example/webservice/in_person_course_payment", map, new OnAsyncLoader() {
            @Override
            public void onResult(String result) throws JSONException {

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.has("status")) {
                        // On success, the server message is shown and the screen is closed. On
                        // failure, the screen stays open with the message.
                        if (jsonObject.getBoolean("status")) {
                            Toast.makeText(PersonCoursesActivity.this,""+jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                            finish();
                            } else {
                                Toast.makeText(PersonCoursesActivity.this, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PersonCoursesActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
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
     * Called by the payment flow once payment completes. It starts the chain: submit booking, then
     * record payment.
     */
    @Override
    public void onPaymentSuccess() {
        Log.e("payment success","success");
        if (isOnline(PersonCoursesActivity.this)) {
            SubmitCourseAPI();
        } else {
            Toast.makeText(PersonCoursesActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only if the whole string matches the pattern.
     */
    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        CharSequence inputStr = email;

        // CASE_INSENSITIVE does not change the result here, because the character classes already
        // list both cases.
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

}
