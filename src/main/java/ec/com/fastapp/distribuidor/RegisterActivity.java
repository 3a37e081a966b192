/*
 * Collects a distributor's personal and vehicle details plus a camera photo, then registers them
 * with Firebase. createAccount validates the form and fills a Driver, and onActivityResult keeps
 * the captured photo as a PNG byte stream in filePath. uploadImage combines both: for a new user
 * it first creates the Firebase Auth account, then uploads the photo under "profiles/" in Storage,
 * and once the upload succeeds writeDriver stores the Driver under "distributors/<uid>". When the
 * intent extra isNew is false, the signed-in user's email is shown read-only, the password fields
 * are hidden and no account is created.
 */
package ec.com.fastapp.distribuidor;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import ec.com.fastapp.distribuidor.Dialogs.AppDialog;
import ec.com.fastapp.distribuidor.Dialogs.DataPickerDialog;
import ec.com.fastapp.distribuidor.Models.Driver;
import ec.com.fastapp.distribuidor.Utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RegisterActivity extends AppCompatActivity implements AppDialog.AppListener {


    private final String TAG = "RegisterActivity";
    /**
     * Rebuilt on each createAccount call and read later by the asynchronous upload callbacks and
     * writeDriver, so its UID and image name must be set before writeDriver runs.
     */
    private Driver driver;
    private Utils utils = new Utils();
    private DatabaseReference mDatabase;
    private FirebaseAuth mAuth;
    /**
     * Set only for new users, and kept in fields because the account is created later, inside
     * uploadImage.
     */
    private String userEmail;
    private String userPassword;
    public static String message = "";
    private FirebaseStorage storage;
    private StorageReference storageReference;
    /**
     * Null until onActivityResult receives a photo; uploadImage refuses to register while it is
     * null. Each new capture replaces it.
     */
    private InputStream filePath;
    private ImageView imageView;
    /**
     * Used as the request code for both the camera intent and the camera permission request, so
     * onActivityResult and onRequestPermissionsResult both match on it.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Read once in onCreate; only the existing-user paths use it, for the email shown and the UID
     * written, so it must be non-null when isNew is false.
     */
    private FirebaseUser fUser;
    private ProgressBar progressBar;
    private boolean isNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to true when the extra is missing, so the full sign-up form is shown unless the
        // caller passes false.
        isNew = getIntent().getBooleanExtra("isNew", true);
        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();
        progressBar =(ProgressBar)findViewById(R.id.progressBar);
        // Set color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.BLACK);
        }
        //Hide Action Bar
        getSupportActionBar().hide();
        setContentView(R.layout.activity_register);

        mDatabase = FirebaseDatabase.getInstance().getReference();
        //initialize Firebase storage
        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();
        imageView = (ImageView) findViewById(R.id.imageView1);
        fUser = FirebaseAuth.getInstance().getCurrentUser();

        // Existing account: the email is prefilled from the current Firebase user and locked, and
        // both password fields are hidden because no new credentials are created.
        if (!isNew)
        {
            Toast.makeText(this, "Su usuario ya se encuentra registrado pero requerimos información adicional", Toast.LENGTH_LONG).show();

            EditText txtUserEmail = (EditText)findViewById(R.id.user_mail);
            EditText txtUserPassword = (EditText)findViewById(R.id.user_password);
            EditText txtUserCPassword = (EditText)findViewById(R.id.user_Cpassword);

            txtUserEmail.setText(fUser.getEmail());
            txtUserEmail.setEnabled(false);
            txtUserPassword.setVisibility(View.GONE);
            txtUserCPassword.setVisibility(View.GONE);
        }

        // Camera permission is asked for as soon as the screen opens, before the user taps the
        // photo button.
        EnableRuntimePermission();
    }

    /**
     * Validates the form, fills a new Driver and hands off to uploadImage. The button is disabled
     * before the upload so a second tap cannot start a second registration. uploadImage re-enables
     * it when no photo has been taken, or when an existing user's upload fails.
     */
    public void createAccount(View view){

        driver = new Driver();
        EditText txtUserName = (EditText)findViewById(R.id.user_name);
        EditText txtUserLastName = (EditText)findViewById(R.id.user_lastName);
        EditText txtUserID = (EditText)findViewById(R.id.user_id);
        EditText txtUserEmail = (EditText)findViewById(R.id.user_mail);
        EditText txtUserPassword = (EditText)findViewById(R.id.user_password);
        EditText txtUserCPassword = (EditText)findViewById(R.id.user_Cpassword);
        EditText txtMobileNumber = (EditText)findViewById(R.id.user_mobile_number);
        EditText txtPlate = (EditText)findViewById(R.id.user_plate);
        EditText txtMakeModel = (EditText)findViewById(R.id.user_make_model);
        EditText txtColor = (EditText)findViewById(R.id.user_color);

        //Valida Información
        //valida cuando algún campo está vacío (usuario nuevo)
        if (isNew && (TextUtils.isEmpty(txtUserName.getText().toString())
                || TextUtils.isEmpty(txtUserLastName.getText().toString())
                || TextUtils.isEmpty(txtUserEmail.getText().toString())
                || TextUtils.isEmpty(txtUserID.getText().toString())
                || TextUtils.isEmpty(txtUserPassword.getText().toString())
                || TextUtils.isEmpty(txtUserCPassword.getText().toString())
                || TextUtils.isEmpty(txtMobileNumber.getText().toString())
                || TextUtils.isEmpty(txtPlate.getText().toString())
                || TextUtils.isEmpty(txtColor.getText().toString())
                || TextUtils.isEmpty(txtMakeModel.getText().toString()))) {
            // Reached when a new user left any of the ten fields empty; an existing user skips
            // this branch and is checked by the next one, which ignores the two hidden password
            // fields.
            showToast("Ingrese toda la información requerida");
        //Valida campos vacios
        }else if (!TextUtils.isEmpty(txtUserName.getText().toString())
                && !TextUtils.isEmpty(txtUserLastName.getText().toString())
                && !TextUtils.isEmpty(txtUserEmail.getText().toString())
                && !TextUtils.isEmpty(txtUserID.getText().toString())
                && !TextUtils.isEmpty(txtMobileNumber.getText().toString())
                && !TextUtils.isEmpty(txtPlate.getText().toString())
                && !TextUtils.isEmpty(txtColor.getText().toString())
                && !TextUtils.isEmpty(txtMakeModel.getText().toString())) {

            //Cantidad minima de password
            if (isNew && txtUserPassword.getText().length() < 6) {

                // The checks form one chain that stops at the first failure, so each tap shows at
                // most one toast; the password length is checked only for new users.
                showToast("La contraseña debe tener mínimo 6 caracteres");
            //Cantidad de numero de mobil
            } else if (txtMobileNumber.getText().length() < 10) {

                // Only the length is checked here: "0991234567" (10 characters) passes and
                // "099123" (6) fails.
                showToast("Verifique el numero de celular ingresado");
            //Cedula correcta
            } else if (!utils.ValidaCedula(txtUserID.getText().toString())) {

                showToast("Verifique el numero de cedula ingresado");
            //Forma de correo correcto
            } else if (!utils.isValidEmailAddress(txtUserEmail.getText().toString())) {

                showToast( "Verifique el correo ingresado");
            //Contraseñas coincidan
            } else if (isNew &&(txtUserPassword.getText().toString()).equals(txtUserCPassword.getText().toString())) {

                //Setea y llama a metodos regitro
                driver.setIdDriver(txtUserID.getText().toString());
                driver.setEmailDriver(txtUserEmail.getText().toString());
                driver.setNameDriver(txtUserName.getText().toString());
                driver.setLastNameDriver(txtUserLastName.getText().toString());
                // Both new and existing users start with status "created".
                driver.setStatusDriver("created");
                driver.setMobileDriver(txtMobileNumber.getText().toString());
                driver.setPlateCarDriver(txtPlate.getText().toString());
                driver.setMakeModelCar(txtMakeModel.getText().toString());
                driver.setColorCar(txtColor.getText().toString());

                // Captured for createUserWithEmailAndPassword in uploadImage.
                userEmail = txtUserEmail.getText().toString();
                userPassword = txtUserPassword.getText().toString();

                // The clicked view is taken to be the register button; it is passed on so
                // uploadImage can re-enable it on the paths that allow another try.
                Button butonRegister = (Button) view;
                butonRegister.setEnabled(false);
                uploadImage(butonRegister);
            } else if(!isNew) {
                // Same fields as the new-user branch, without email and password capture; the UID
                // is assigned later from fUser.
                driver.setIdDriver(txtUserID.getText().toString());
                driver.setEmailDriver(txtUserEmail.getText().toString());
                driver.setNameDriver(txtUserName.getText().toString());
                driver.setLastNameDriver(txtUserLastName.getText().toString());
                driver.setStatusDriver("created");
                driver.setMobileDriver(txtMobileNumber.getText().toString());
                driver.setPlateCarDriver(txtPlate.getText().toString());
                driver.setMakeModelCar(txtMakeModel.getText().toString());
                driver.setColorCar(txtColor.getText().toString());

                Button butonRegister = (Button) view;
                butonRegister.setEnabled(false);
                uploadImage(butonRegister);
            } else  {

                // Only reachable for a new user whose two password entries differ.
                showToast("Las contraseñas no coinciden");
            }
        }else {
                // Reached when an existing user left one of the visible fields empty.
                showToast("Ingrese toda la información requerida");
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Stores the whole Driver at distributors/<UID>, replacing whatever is at that path; both
     * upload paths set the UID before calling it.
     */
    private void writeDriver(){
        mDatabase = FirebaseDatabase.getInstance().getReference();
        mDatabase.child("distributors").child(driver.getUIDDriver()).setValue(driver);
    }

    /**
     * Non-cancelable, so the user must press a dialog button, and both buttons finish the activity
     * through the AppListener callbacks below.
     */
    private void showDialog(int title, int message, String tag){
        DialogFragment appDialog = AppDialog.newInstance(title, message);
        appDialog.setCancelable(false);
        appDialog.show(getSupportFragmentManager(),tag);
    }

    /**
     * Overload taking a literal message, used for error text built at runtime.
     */
    private void showDialog(int title, String message, String tag){
        DialogFragment appDialog = AppDialog.newInstance(title, message);
        appDialog.setCancelable(false);
        appDialog.show(getSupportFragmentManager(),tag);
    }

    /**
     * Uses the application context, so the toast does not depend on this activity still being
     * shown.
     */
    private void showToast (String message){
        Context context = getApplicationContext();
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(context, message, duration);
        toast.show();
    }

    /**
     * Closes this screen and returns to whatever launched it.
     */
    public void returnLogin(View view){
        finish();
    }

    public void showTimePickerDialog(View v) {
        DialogFragment newFragment = new DataPickerDialog();
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }

    /**
     * The capture intent is launched only when some app can handle it; otherwise the tap does
     * nothing. The result arrives in onActivityResult under CAMERA_REQUEST.
     */
    public void takePhoto(View view){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, CAMERA_REQUEST);
        }
    }

    /**
     * Dialogs from this activity only report the registration outcome, so either button closes the
     * screen.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        finish();
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        finish();
    }

    /**
     * When the system says a rationale should be shown, only a toast appears and no request is
     * made on this launch; otherwise the permission prompt is shown.
     */
    public void EnableRuntimePermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(RegisterActivity.this, Manifest.permission.CAMERA)) {
            showToast("Permiso de uso de camara");
        } else {
            ActivityCompat.requestPermissions(RegisterActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int RC, String per[], int[] PResult) {
        switch (RC) {
            case CAMERA_REQUEST:
                // A grant needs no action; a denial or an empty result only shows a toast.
                if (PResult.length > 0 && PResult[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    showToast("Permiso de uso de camara denegado.");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {

        if(requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            // Without EXTRA_OUTPUT the camera app returns a small thumbnail bitmap in the "data"
            // extra.
            Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 50 does not change the bytes.
            imageBitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
            // The whole image is kept in memory and wrapped as a stream for putStream.
            this.filePath = new ByteArrayInputStream(baos.toByteArray());
            imageView.setImageBitmap(imageBitmap);
        }
    }

    /**
     * Either creates the Auth account first (new user) or reuses fUser's UID (existing user), then
     * uploads the photo and writes the Driver record only after the upload succeeds. Without a
     * photo it re-enables the button and returns.
     */
    private void uploadImage(final Button butonRegister) {

        if(filePath != null)
        {
            // The name holds the driver's cédula and the date and time down to seconds, so no two
            // drivers share a "profiles/" path.
            String pattern = "yyyyMMddHHmmss";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            // For a cédula such as 0102030405 the name is "0102030405_", then 14 digits of
            // year-to-second time, then ".jpg".
            final String imageName = driver.getIdDriver() + "_" + simpleDateFormat.format(new Date())+".jpg";
            // Shown for both paths and dismissed in each completion callback.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Guardando...");
            progressDialog.show();

            if(isNew)
            {
                // The account must exist before the upload, because its UID keys the distributors
                // record.
                mAuth.createUserWithEmailAndPassword(userEmail, userPassword)
                        .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    Log.d(TAG, "createUserWithEmail:success");
                                    FirebaseUser user = mAuth.getCurrentUser();
                                    // After a successful creation the new user is the signed-in
                                    // user, so its UID is taken from mAuth.
                                    driver.setUIDDriver( user.getUid());
                                    //Guarda nombre de imagén en objeto driver
                                    driver.setImageDriver(imageName);
                                    // The dialog is shown before the image upload finishes; the
                                    // record is written only once the upload succeeds.
                                    showDialog(R.string.title_dialog_new_driver, R.string. message_dialog_new_driver, "NewUserDialog");
                                    StorageReference ref = storageReference.child("profiles/"+ imageName);
                                    ref.putStream(filePath)
                                            .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                                @Override
                                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                                    progressDialog.dismiss();
                                                    // The record is written only after the photo is
                                                    // stored, so a saved driver always has an uploaded
                                                    // image name.
                                                    writeDriver();
                                                }
                                            })
                                            .addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(@NonNull Exception e) {
                                                    progressDialog.dismiss();
                                                    // On upload failure only a toast is shown and
                                                    // writeDriver is not called.
                                                    showToast( "Fallo "+e.getMessage());
                                                }
                                            })
                                            .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                                                @Override
                                                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                                                    // For example, 30,000 of 120,000 bytes gives 25.0,
                                                    // shown as "Actualizado 25%"; the int cast
                                                    // truncates.
                                                    double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot
                                                            .getTotalByteCount();
                                                    progressDialog.setMessage("Actualizado "+(int)progress +"%");
                                                }
                                            });

                                } else {
                                    // The progress dialog is dismissed before the error dialog
                                    // appears.
                                    progressDialog.dismiss();
                                    try
                                    {
                                        // Rethrowing the task's exception lets the catch clauses
                                        // choose a message by exception type.
                                        throw task.getException();
                                    } catch(FirebaseAuthWeakPasswordException e) {
                                        showDialog(R.string.title_dialog_new_driver, "No se pudo registrar debido a contraseña muy debil", "NewUserDialog");
                                        Log.e(TAG, "createUserWithEmail:failure" + e.getMessage());
                                    } catch(FirebaseAuthInvalidCredentialsException e) {
                                        showDialog(R.string.title_dialog_new_driver, "No se pudo registrar debido a credenciales incorrectas", "NewUserDialog");
                                        Log.e(TAG, "createUserWithEmail:failure" + e.getMessage());
                                    } catch(FirebaseAuthUserCollisionException e) {
                                        showDialog(R.string.title_dialog_new_driver, "Ya existe un usuario registrado a FastApp con ese correo, por favor intente iniciar sesión", "NewUserDialog");
                                        Log.e(TAG, "createUserWithEmail:failure" + e.getMessage());
                                    } catch(Exception e) {
                                        // In every failure branch the register button stays
                                        // disabled. The modal dialog's buttons then close the screen.
                                        showDialog(R.string.title_dialog_new_driver, "No se pudo registrar debido a: " + e.getMessage(), "NewUserDialog");
                                        Log.e(TAG, "createUserWithEmail:failure" + e.getMessage());
                                    }
                                }
                            }
                        });
            } else {
                // The UID comes from the user already signed in when the screen opened.
                driver.setUIDDriver(fUser.getUid());
                //Guarda nombre de imagén en objeto driver
                driver.setImageDriver(imageName);
                StorageReference ref = storageReference.child("profiles/"+ imageName);
                ref.putStream(filePath)
                        .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                progressDialog.dismiss();
                                // The record is written and the screen closes only once the image
                                // upload succeeds. On failure, a toast appears and the screen stays
                                // open with the button enabled for another try.
                                writeDriver();
                                finish();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                progressDialog.dismiss();
                                butonRegister.setEnabled(true);
                                showToast( "Fallo "+e.getMessage());
                            }
                        })
                        .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                                double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot
                                        .getTotalByteCount();
                                progressDialog.setMessage("Actualizado "+(int)progress +"%");
                            }
                        });
            }

        } else {
            // createAccount disabled the button before calling here, so it is re-enabled for
            // another try once a photo is taken.
            butonRegister.setEnabled(true);
            showToast("La foto del conductor todavía no ha sido tomada");
        }
    }
}
