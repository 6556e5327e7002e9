/*
 * Supplies the option lists for the custom plant screen and runs its save and delete requests.
 * loadOptions builds three preference items and four category items from parallel arrays and posts
 * them. savePlant uploads an image when a path is given, then creates or updates the plant
 * remotely and posts the result. deletePlant deletes by id and posts the plant marked "INVALID".
 * Progress and error messages go out through the BaseViewModel helpers that the activity observes.
 */
package com.dalbetix.b.ui.msbgl;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.utils.AwsRepository;
import com.dalbetix.framework.base.viewmodel.BaseViewModel;
import com.dalbetix.http.Remote;
import com.dalbetix.model.protocol.bgl.BaseSystemPlant;
import com.dalbetix.model.protocol.bgl.CustomPlant;
import com.mivira.framework.base.rx.JobExecutor;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MSBGLCreateCustomPlantViewModel extends BaseViewModel<String> {
    private MutableLiveData<List<Custom>> preferenceOptions;
    private MutableLiveData<List<Custom>> categoryOptions;
    private MutableLiveData<CustomPlant> plantResult;

    /**
     * nameResIds, iconResIds and preferenceValues are parallel: index i of each makes one option.
     * For example, index 0 labels value 2 with light_level_high. loadOptions loops over
     * nameResIds.length, so the other two arrays must be at least that long.
     */
    private final int[] nameResIds = new int[]{
            R.string.light_level_high,
            R.string.light_level_medium,
            R.string.light_level_neutral,
    };

    private final int[] iconResIds = new int[]{
            R.drawable.ic_plant_class_medium,
            R.drawable.ic_plant_class_high,
            R.drawable.ic_plant_class_neutral,
    };

    private final int[] preferenceValues = new int[]{
            2,
            1,
            3,
    };

    /**
     * Parallel to categoryValues, with the label at index i going to value i + 1.
     */
    private final int[] categoryNameResIds = new int[]{
            R.string.plant_category_vegetables,
            R.string.plant_category_flowers,
            R.string.plant_category_herbs,
            R.string.plant_category_other,
    };

    private final int[] categoryValues = new int[]{
            1,
            2,
            3,
            4,
    };

    /**
     * Builds fresh Custom objects on every call, so earlier selected or enabled flags are dropped.
     * postValue makes delivery asynchronous, on the main thread.
     */
    public void loadOptions() {
        List<Custom> preferenceItems = new ArrayList<>();
        for (int i = 0; i < nameResIds.length; ++i) {
            Custom item = new Custom();
            item.nameResId = nameResIds[i];
            item.iconResId = iconResIds[i];
            item.value = preferenceValues[i];
            preferenceItems.add(item);
        }

        List<Custom> categoryItems = new ArrayList<>();
        for (int i = 0; i < categoryNameResIds.length; ++i) {
            Custom item = new Custom();
            item.nameResId = categoryNameResIds[i];
            // -1 tells the adapter to hide the icon.
            item.iconResId = -1;
            item.value = categoryValues[i];
            categoryItems.add(item);
        }

        getPreferenceOptions().postValue(preferenceItems);
        getCategoryOptions().postValue(categoryItems);
    }

    /**
     * The image step runs first, then its result, a URL or null, is handed to saveCustomPlant on
     * the JobExecutor thread. The result is delivered on the main thread. Progress is shown on
     * subscribe and hidden on unsubscribe, which happens once the stream ends either way.
     */
    public void savePlant(String imagePath, CustomPlant plant, int mode) {
        // Upload the image first when one was picked, otherwise continue without one
        Observable<String> imageObservable;
        // An empty path skips the upload and sends null as the image. On an edit the plant's
        // current img is kept.
        if (!TextUtils.isEmpty(imagePath)) {
            imageObservable = AwsRepository.getInstance().uploadImage(imagePath);
        } else {
            imageObservable = Observable.just(null);
        }
        imageObservable.observeOn(Schedulers.from(JobExecutor.INSTANCE))
                .flatMap(img -> saveCustomPlant(plant, mode, img))
                .doOnSubscribe(() -> showSaveLoading(this))
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(() -> hideSaveLoading(this))
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<CustomPlant>() {
                    @Override
                    public void onSuccess(CustomPlant data) {
                        getPlant().postValue(data);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Failures with an empty message are not shown to the user.
                        if (!TextUtils.isEmpty(message)) {
                            postMessage(message);
                        }
                    }
                });
    }

    /**
     * Create mode always sets img, even to null. Edit mode sets it only when a new upload returned
     * a value, so editing without a new photo keeps the stored img. An update returns nothing, so
     * the local plant is emitted. A create copies the id from the returned BaseSystemPlant.
     */
    private static Observable saveCustomPlant(CustomPlant plant, int mode, String img) {
        if (img != null || mode != 2) {
            plant.setImg(img);
        }
        if (mode == 2) {
            return Remote.getInstance()
                    .updatePlant(plant)
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .map(v -> returnPlant(plant, v));
        } else {
            return Remote.getInstance()
                    .createPlant(plant)
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .map(data -> applySystemPlant(plant, data));
        }
    }

    private static CustomPlant returnPlant(CustomPlant plant, Void v) {
        return plant;
    }

    /**
     * A null response leaves the plant's id and type unchanged. Otherwise the new id is copied and
     * the type is set to 3.
     */
    private static CustomPlant applySystemPlant(CustomPlant plant, BaseSystemPlant data) {
        if (data != null) {
            plant.setId(data.getId());
            plant.setType(3);
        }
        return plant;
    }

    private static void showSaveLoading(MSBGLCreateCustomPlantViewModel viewModel) {
        viewModel.showProgress();
    }

    private static void hideSaveLoading(MSBGLCreateCustomPlantViewModel viewModel) {
        viewModel.hideProgress();
    }

    /**
     * Uses the plant's id only. On success the plant is marked "INVALID" and posted through the
     * same LiveData as a save, so the activity finishes with it.
     */
    public void deletePlant(CustomPlant plant) {
        Remote.getInstance().deletePlant(plant.getId())
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> showDeleteLoading(this))
                .doOnUnsubscribe(() -> hideDeleteLoading(this))
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        plant.setState("INVALID");
                        getPlant().postValue(plant);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        postMessage(message);
                    }
                });
    }

    private static void showDeleteLoading(MSBGLCreateCustomPlantViewModel viewModel) {
        viewModel.showProgress();
    }

    private static void hideDeleteLoading(MSBGLCreateCustomPlantViewModel viewModel) {
        viewModel.hideProgress();
    }

    /**
     * Created lazily and then reused, so observers registered before loadOptions still receive the
     * posted lists.
     */
    public MutableLiveData<List<Custom>> getPreferenceOptions() {
        if (preferenceOptions == null) {
            preferenceOptions = new MutableLiveData<>();
        }
        return preferenceOptions;
    }

    public MutableLiveData<List<Custom>> getCategoryOptions() {
        if (categoryOptions == null) {
            categoryOptions = new MutableLiveData<>();
        }
        return categoryOptions;
    }

    /**
     * Carries the saved or deleted plant back to the activity.
     */
    public MutableLiveData<CustomPlant> getPlant() {
        if (plantResult == null) {
            plantResult = new MutableLiveData<>();
        }
        return plantResult;
    }


    /**
     * A mutable option entry that the view model's lists share with the activity, which toggles
     * selected and enabled directly. enabled starts true and is cleared only for preference items
     * when the plant is in use.
     */
    public static class Custom {
        public boolean selected;
        public int nameResId;
        public int iconResId;
        public int value;
        public boolean enabled = true;
    }
}
