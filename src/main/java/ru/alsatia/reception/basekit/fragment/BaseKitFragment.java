package ru.alsatia.reception.basekit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import ru.alsatia.reception.basekit.activities.BaseKitActivity;
import ru.alsatia.reception.basekit.tools.h;

/**
 * Базовый класс для любых фрагментов
 * Избавляет от рутинного написания лишних кусков кода
 * Содержит внутри себя инстанс контроллера, геттер контроллера, переопределение
 * onCreate(), onResume(), onPause()
 *
 * @param <T> класс активити, в рамках которого работает фрагмент
 * @param <C> класс контроллера
 */
public abstract class BaseKitFragment<T extends AppCompatActivity, C extends FragmentController>
        extends Fragment implements BaseKitActivity.OnFragmentBackListener {
    /*
     * Активити и View, в рамках которых работает фрагмент
     */
    protected T activity;
    private View baseView;
    /*
     * Контроллер фрагмента. Контроллер создаётся в onActivityCreated()
     */
    private C fragController;

    /*
     * Этот параметр текущего фрагмента используется для хранения и извлечения заголовка
     */
    public static String TITLE = "base_title";

    private Bundle baseArg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read once here, so getParam, getParamBoolean and the argument title never
        // see a Bundle passed to setArguments later.
        baseArg = getArguments();
    }

    /**
     * геттер контроллера
     *
     * @return контроллер
     */
    public C getFragmentController() {
        return fragController;
    }

    /**
     * подсокращённый геттер контроллера
     *
     * @return контроллер
     */
    public C getFC() {
        return fragController;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unchecked cast, so a host of another type fails only when a T-specific member is used.
        // Until this point activity is null, and checkTitle and changeTitle depend on it.
        activity = (T) getActivity();
        /*
         * Если baseView ещё не установлена, берём её из getView()
         */
        if (baseView == null) {
            // baseView is still null only when the standard onCreateView was overridden and did
            // not set it. The view is then taken from getView and the onCreateView(inflater) hook
            // is called here, so the hook runs on either path.
            setBaseView(getView());
            onCreateView(activity.getLayoutInflater());
        }
        // The title is applied before the controller exists, so title lookup must not depend on
        // the controller.
        setActionBarTitle();
        /*
         * Инициализация контроллера
         */
        fragController = initFragmentController();
        /*
         * Контроллер фрагмента может отсутствовать
         */
        if (fragController != null) {
            fragController.onCreateActivity(savedInstanceState);
        }
    }

    /**
     * Стандартное inflate для содержимого фрагмента
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the container's layout params are not
        // applied to the root. getLayoutId returns 0 unless overridden, so subclasses must return
        // a real layout.
        baseView = inflater.inflate(getLayoutId(), null);
        onCreateView(inflater);
        return baseView;
    }

    /**
     * Ресурс layout для отображения
     */
    public int getLayoutId() { return 0; }

    /**
     * Стандартно ничего не происходит с View; но можно переопределить для установки обработчиков
     * для View либо для более сложных конструкций
     */
    protected void onCreateView(LayoutInflater inflater) { }

    @Override
    public void onResume() {
        super.onResume();
        if (fragController != null) {
            fragController.onResume();
        }
        setActionBarTitle();
    }

    private String checkTitle() {
        if (baseArg != null) {
            // TITLE may hold a string resource id (Integer) or a ready String. An Integer 0 or any
            // other type counts as no title.
            Object obj = baseArg.get(TITLE);
            if (obj instanceof Integer) {
                int resTitle = (Integer)obj;
                if (resTitle != 0) {
                    return activity.getString(resTitle);
                }
            } else if (obj instanceof String) {
                return (String)obj;
            }
        }
        return null;
    }

    /**
     * Order of precedence: the TITLE argument, then getActionBarTitle, then
     * getActionBarTitleString. If all are empty, the current title is left as is.
     */
    public void setActionBarTitle() {
        String title = checkTitle();
        if (title != null) {
            changeTitle(title);
        } else {
            if (getActionBarTitle() != 0) {
                changeTitle(getString(getActionBarTitle()));
            } else {
                String ttitle = getActionBarTitleString();
                if (ttitle != null) {
                    changeTitle(ttitle);
                }
            }
        }
    }

    protected void changeTitle(String title) {
        activity.setTitle(title);
    }

    public int getActionBarTitle() {
        return 0;
    }

    public String getActionBarTitleString() {
        return null;
    }

    @Override
    public void onDestroyView() {
        // The controller is notified while the view still exists, before super tears it down.
        if (fragController != null) {
            fragController.onDestroyView();
        }
        super.onDestroyView();
        baseView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (fragController != null) {
            fragController.onPause();
        }

        /*
         * Скрываем клавиатуру при уходе с фрагмента
         */
        if (activity != null) {
            h.hideKeyboard(activity, activity.getWindow().getDecorView());
        }
    }

    /**
     * Устанавливает View для работы с какими-либо элементами (разметка).
     * Или можно переопределить метод для более глобального использования
     */
    protected void setBaseView(View view) {
        baseView = view;
    }

    /**
     * Возвращает View из некоторой вьюшки
     */
    protected <C extends View> C find(View base, int id) {
        return h.find(base, id);
    }

    /**
     * Возвращает View из базовой вьюшки
     */
    protected <C extends View> C find(int id) {
        return h.find(baseView, id);
    }

    /*
     * Метод возвращает параметр, переданный во фрагмент при создании при помощи
     * метода setArguments()
     */
    public <C> C getParam(String key) {
        if (baseArg != null) {
            // Unchecked cast. A value of another type fails only where the caller assigns the
            // result.
            return (C) baseArg.get(key);
        }
        return null;
    }

    /*
     * Метод возвращает параметр, переданный во фрагмент при создании при помощи
     * метода setArguments(). Если параметр не храниться или хранится как null,
     * возвращается переданное значение spareObject.
     */
    public <C> C getParam(String key, C spareObject) {
        // A key stored with a null value also yields spareObject.
        Object obj = getParam(key);
        if (obj != null) {
            return (C)obj;
        } else {
            return spareObject;
        }
    }

    public boolean getParamBoolean(String key) {
        if (baseArg != null) {
            // Bundle.getBoolean gives false for a missing key or a non-boolean value, the same as
            // a missing Bundle.
            return baseArg.getBoolean(key);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragController != null) {
            fragController.onDestroy();
        }
    }

    /**
     * Обработка нажатия кнопки назад
     *
     * @return true, если нажатие обработано контроллером
     */
    @Override
    public boolean onBackPressed() {
        // Without a controller, back is never consumed.
        return fragController != null && fragController.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (fragController != null) {
            fragController.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (fragController != null) {
            fragController.onStop();
        }
    }

    /**
     * Инстанцирование и инициализация контроллера
     */
    abstract public C initFragmentController();
}
