/*
 * Hosts the calculator screens in a navigation drawer, swaps them into one container and gives
 * them shared UI helpers through FragmentInterface. Each drawer choice goes through showFragment,
 * which records the screen's tag both in thisFragment and as the back-stack entry name. The
 * options menu, the help dialog and back navigation all read that tag. Lifecycle order matters:
 * onCreate builds the views and loads the launch counter, onStart obtains the FragmentManager and
 * keyboard service, and onResume then shows the port screen and loads the banner ad. The counter
 * and the review flag are written back on every pause and decide when the in-app review request is
 * made.
 */
package ru.pelraro.ams.bassport;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.yandex.metrica.YandexMetrica;

import ru.pelraro.ams.bassport.ui.FragmentCV;
import ru.pelraro.ams.bassport.ui.FragmentCabel;
import ru.pelraro.ams.bassport.ui.FragmentComutation;
import ru.pelraro.ams.bassport.ui.FragmentFi;
import ru.pelraro.ams.bassport.ui.FragmentFindHz;
import ru.pelraro.ams.bassport.ui.FragmentHelp;
import ru.pelraro.ams.bassport.ui.FragmentPred;
import ru.pelraro.ams.bassport.ui.FragmentPristrelka;
import ru.pelraro.ams.bassport.ui.FragmentSinusNew;
import ru.pelraro.ams.bassport.ui.FragmentZya;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        FragmentInterface {
  public static final String NAMEPREFERENCE = "myPreference";
  private AdView mAdView;
  private MenuItem itemHelp;
  public ActionBarDrawerToggle toggle;
  /**
   * Tag of the screen now shown, empty until the first showFragment; it is compared with tags to
   * skip reloading the same screen and to pick the help layout.
   */
  private String thisFragment = "";
  private DrawerLayout drawerLayout;
  private NavigationView navigationView;
  private InputMethodManager imm;
  private FragmentManager fm;
  private SharedPreferences sharedPreferences;
  /**
   * Count of activity creations, incremented once per onCreate, saved in onPause and read by
   * showReviewDialog.
   */
  private int countEnter;
  /**
   * Set once a review request has been attempted, so later calls skip it while the stored flag
   * stays true.
   */
  private boolean isShownReview;
  private ReviewManager manager;
  private ReviewInfo reviewInfo;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    // Установка темы по-умолчанию на время загрузки.
    // Если не установлено - то будет чёрный экран на некоторое время при запуске приложения.
    // Данный параметр пишется в манифесте
    setTheme(R.style.AppTheme);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // Must follow setContentView, because it looks the drawer and navigation views up by id.
    loadAllView();
    // загрузка преференс
    sharedPreferences = getSharedPreferences(NAMEPREFERENCE, MODE_PRIVATE);
    // The preferences field is assigned just above, and loadPreference reads it.
    loadPreference();

  }

  private void loadPreference() {

    // On first launch the key is absent, so the counter starts at 0 and becomes 1 below; a stored
    // 4 becomes 5.
    if (sharedPreferences.contains("countEnter")) {
      //любим хранить данные :
      // количество запуcков
      countEnter = sharedPreferences.getInt("countEnter", 0);
      // показан ли перед этим диалог с отзывом
      isShownReview = sharedPreferences.getBoolean("isShownReview", false);
    } else
    {
      countEnter = 0;
      isShownReview = false;
    }
    countEnter++;

  }

  @Override
  protected void onPause() {
    super.onPause();
    // Saving on every pause stores the counter and the review flag before the activity can be
    // stopped; apply writes in the background.
    savePreference();
  }

  private void savePreference() {
    SharedPreferences.Editor preferenceEditor = sharedPreferences.edit();

    preferenceEditor.putInt("countEnter", countEnter);
    preferenceEditor.putBoolean("isShownReview", isShownReview);
    preferenceEditor.apply();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // fm and imm are first assigned here, so showFragment and hideKeybord must not run before
    // onStart; onResume relies on this order.
    openMenu();
  }

  private void openMenu() {
    drawerLayout.openDrawer(GravityCompat.START);      //открываем меню, но это не всегда целесообразно.
    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    fm = getSupportFragmentManager();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // showFragment skips the transaction when this tag is already current, so resuming on the port
    // screen adds no new back-stack entry.
    showFragment(new FragmentFi(), "ShowFragmentCalculateFi");
    loadMarketing();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.help_menu,menu);
    itemHelp = menu.findItem(R.id.item_help);
    // Only these two tags switch help on; every other screen keeps the inflated visibility.
    // invalidateOptionsMenu after each change of thisFragment re-runs this check.
    if(thisFragment.equals("ShowFragmentCalculateFi")) {
      itemHelp.setVisible(true);
    }
    if(thisFragment.equals("ShowFragmentFindNastroikuPorta")){
      itemHelp.setVisible(true);
    }
    return true;
  }

  private void loadMarketing(){
    MobileAds.initialize(this);
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
      }
    };
    // Calling run() rather than start() executes the body on the calling main thread, where the
    // view lookup and loadAd happen.
    new Thread(runnable).run();
  }
  private void loadAllView() {
    drawerLayout = findViewById(R.id.drawerLayout);
    navigationView = findViewById(R.id.navigationView);
    // The toggle links the drawer to the action-bar home button; onOptionsItemSelected forwards
    // taps to it.
    toggle = new ActionBarDrawerToggle(this,drawerLayout,R.string.open,R.string.close);
    toggle.syncState();
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(true);
    drawerLayout.addDrawerListener(toggle);
    navigationView.setNavigationItemSelectedListener(this);
  }

  @Override
  public boolean onNavigationItemSelected(MenuItem item) {
    // Every screen item shows its fragment under a fixed tag and then closes the drawer.
    switch (item.getItemId()) {
      case R.id.item_cabel:
        showFragment(new FragmentCabel(),"ShowFragmentCabel");
        drawerLayout.closeDrawer(GravityCompat.START);
        break;
      case R.id.item_cv:
        showFragment(new FragmentCV(),"ShowFragmentCV");
        drawerLayout.closeDrawer(GravityCompat.START);
        break;
      case R.id.item_dinamic:
        showFragment(new FragmentComutation(), "ShowFragmentComutation");
        drawerLayout.closeDrawer(GravityCompat.START);
        break;
      // Exit finishes the activity directly, so the drawer is not closed and the current tag is
      // not changed.
      case R.id.item_exit:
        finish();
        break;
      case R.id.item_find_nastroiku:
        showFragment(new FragmentFindHz(),"ShowFragmentFindNastroikuPorta");
        drawerLayout.closeDrawer(GravityCompat.START);
        break;
      case R.id.item_port:
        showFragment(new FragmentFi(), "ShowFragmentCalculateFi");
        drawerLayout.closeDrawer(GravityCompat.START);
        break;
      case R.id.item_power:
        showFragment(new FragmentPristrelka(), "ShowFragmentPristrelka");
        drawerLayout.closeDrawer(GravityCompat.START);
        break;
      case R.id.item_pred:
        showFragment(new FragmentPred(), "ShowFragmentPredohranitel");
        drawerLayout.closeDrawer(GravityCompat.START);
        break;
      case R.id.item_sinus:
        showFragment(new FragmentSinusNew(), "ShowFragmentSinus");
        drawerLayout.closeDrawer(GravityCompat.START);
        break;
      case R.id.item_zya:
        showFragment(new FragmentZya(), "ShowFragmentZya");
        drawerLayout.closeDrawer(GravityCompat.START);
     break;
    }
    //todo добавить проверку включения/выключения пунктов вспомогательного меню
    invalidateOptionsMenu();
    return true;
  }
  private void showFragment(final Fragment fragmentToShow, final String TAG){
  Runnable runnable = new Runnable() {
    @Override
    public void run() {
      // Selecting the screen that is already shown does nothing, which avoids a duplicate
      // back-stack entry.
      if(!thisFragment.equals(TAG)) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_container,fragmentToShow);
        // The tag becomes the back-stack entry name, and goBackFragment reads these names to
        // restore thisFragment.
        ft.addToBackStack(TAG);
        ft.commit();
        sendMetric(TAG);
        thisFragment = TAG;
        // Rebuilds the options menu so the help item matches the new tag.
        invalidateOptionsMenu();
      }
    }
  };
  // Runs synchronously, so the transaction is committed and the tag updated before the keyboard is
  // hidden.
  new Thread(runnable).run();
  hideKeybord();
  }

  @Override
  public void showFragmentIn(Fragment fragmentToShow, int containerID){
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    // This swap is not added to the back stack and leaves thisFragment unchanged, so back
    // navigation and help ignore it.
    fragmentTransaction.setCustomAnimations(R.anim.go_left, R.anim.go_right);
    fragmentTransaction.replace(containerID, fragmentToShow);
    fragmentTransaction.commit();
  }

  @Override
  public void showSnakbarString(String message) {
    Snackbar.make(drawerLayout,message,Snackbar.LENGTH_SHORT).show();
  }

  public void goBackFragment() {
    // With only the first screen left, back closes the activity instead of leaving the container
    // empty.
    if (fm.getBackStackEntryCount() > 1) {
      // если есть в обратном стеке фргаметы
      fm.popBackStack();
      // popBackStack is asynchronous, so the count still includes the entry being removed; with
      // entries Fi, Cabel, CV the count is 3, and index 1 yields Cabel, the screen being returned
      // to.
      int entryCount = fm.getBackStackEntryCount()-2;  //убрали текущий и обнулили последний
      thisFragment = fm.getBackStackEntryAt(entryCount).getName();
      invalidateOptionsMenu();

    }else{
    finish();
    }
  }

  @Override
  public void onBackPressed() {
    goBackFragment();
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The drawer toggle consumes the home-button tap, and the keyboard is hidden as the drawer
    // moves.
    if(toggle.onOptionsItemSelected(item)){
      hideKeybord();
      return true;
    }
    if(item.getItemId() == R.id.item_help){
      FragmentHelp dialog = null;
      // Any other screen leaves dialog null, so nothing is shown.
      if(thisFragment.equals("ShowFragmentCalculateFi")) {
        dialog = new FragmentHelp(R.layout.help_port_fi);
      }
      if(thisFragment.equals("ShowFragmentFindNastroikuPorta")){
        dialog = new FragmentHelp(R.layout.help_find_fi);
      }
      // справка есть только у этих двух экранов
      if (dialog != null) {
        dialog.show(getSupportFragmentManager(),"helpFi");
        sendMetric("User_press_help_fi");
      }
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void hideKeybord() {
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        // The window mode keeps the keyboard hidden when focus changes, and the manager call
        // closes one that is already open; imm is null before onStart.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        imm.hideSoftInputFromWindow(drawerLayout.getWindowToken(), 0);
      }
    };
    new Thread(runnable).run();
  }

  @Override
  public void sendMetric(final String nameEvent) {
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        // Runs synchronously on the caller's thread, like the other Runnable wrappers here.
        YandexMetrica.reportEvent(nameEvent);
      }
    };
    new Thread(runnable).run();
  }

  @Override
  public void showSnakbarError(int idRString) {
    Snackbar.make(drawerLayout,getResources().getString(idRString),Snackbar.LENGTH_SHORT).show();
  }

  @Override
  public void showDialogError(int idRString) {
    // No buttons are set, so the user closes the dialog with back or a tap outside it.
    AlertDialog alertDialog = new AlertDialog.Builder(this)
            .setTitle(R.string.attention)
            .setMessage(idRString)
            .create();
    alertDialog.show();
  }

  @Override
  public void showReviewDialog() {
    Log.d("test","count "+countEnter+"isShow "+isShownReview);
    int MAXCOUNT = 10;
    // The threshold is exclusive: with MAXCOUNT 10 the request starts on the 11th creation counted
    // by loadPreference.
    if(countEnter>MAXCOUNT && !isShownReview) {
      // The flag is set before the asynchronous request, so a failed request is not retried; it is
      // saved at the next onPause.
      isShownReview = true;
      showSnakbarString("showReview");
      manager = ReviewManagerFactory.create(this);
      Task<ReviewInfo> request = manager.requestReviewFlow();
     request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
       @Override
       public void onComplete(@NonNull Task<ReviewInfo> task) {
         // Only a successful request returns the ReviewInfo that is needed to launch the flow.
         if (task.isSuccessful()) {
           reviewInfo = task.getResult();
           manager.launchReviewFlow(MainActivity.this, reviewInfo).addOnFailureListener(new OnFailureListener() {
             @Override
             public void onFailure(@NonNull Exception e) {

             }
           }).addOnCompleteListener(new OnCompleteListener<Void>() {
             @Override
             public void onComplete(@NonNull Task<Void> task) {
                // The metric is sent when the launch task completes.
                sendMetric("showReviewDialog");
             }
           });
         }
       }
     }).addOnFailureListener(new OnFailureListener() {
       @Override
       public void onFailure(@NonNull Exception e) {

       }
     });
    }
  }
}
