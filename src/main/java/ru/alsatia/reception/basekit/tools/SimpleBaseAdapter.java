package ru.alsatia.reception.basekit.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class SimpleBaseAdapter<T, H> extends ArrayAdapter<T> {
    private int layout;
    protected final LayoutInflater inflater;

    public SimpleBaseAdapter(Context context, List<T> list, int layout) {
        // Resource 0 is passed because getView is overridden and always inflates getLayout
        // instead.
        super(context, 0, list);
        this.layout = layout;
        inflater = LayoutInflater.from(context);
    }

    protected int getLayout(T model) {
        return layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T model = getItem(position);
        H viewHolder;
        // New views get holder, listeners, tag and font once; recycled views reuse the holder
        // stored in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(getLayout(model), parent, false);
            viewHolder = getViewHolder(convertView);
            setListeners(viewHolder);
            convertView.setTag(viewHolder);

            /** Установка шрифта для всех view */
            if (isAutoRobotoFont())
                FontHelper.setFont(getContext(), convertView);
        }
        else {
            viewHolder = (H) convertView.getTag();
        }
        // Runs on every bind, new or recycled, so it must overwrite every field a previous item
        // set.
        setValues(viewHolder, model, position);
        viewListener(convertView, model);
        return convertView;
    }

    /**
     * Unchecked cast: a wrong target type fails with ClassCastException where the result is
     * assigned.
     */
    public static <C extends View> C find(View container, int id) {
        return (C) container.findViewById(id);
    }

    /** Создаёт холдер для view, чтобы не вызывать findViewById при переиспользовании */
    public abstract H getViewHolder(View container);

    /** Управляем установкой значений полей в вьюХолдере */
    public abstract void setValues(H holder, T model, int position);

    /** Устанавливаем слушатели для элементов вью, id присваиваем полям холдера */
    public void setListeners(H viewHolder) {

    }

    /** По возможности избегать использования. Можно использовать для установки текста в случае АвтоРобота */
    public void viewListener(View view, T model) {

    }

    public boolean isAutoRobotoFont() {
        return true;
    }
}
