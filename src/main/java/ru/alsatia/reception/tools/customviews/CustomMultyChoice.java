/*
 * A clickable underlined text field that opens a yes/no dialog listing items as checkable rows,
 * then shows the chosen items joined by commas. The selection is held twice. selectedItems is the
 * committed state behind the text. tempSelectedItems is a draft that rows edit while the dialog is
 * open, and it replaces selectedItems only on yes. Each row change through a tap, a horizontal
 * swipe or the checked-change callback reports a copy of the draft to the OnCheckedListener, while
 * yes reports null. setItems must run before any selection or dialog call, because it creates the
 * selection array.
 */
package ru.alsatia.reception.tools.customviews;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.tools.SimpleBaseAdapter;
import ru.alsatia.reception.objects.OnSelectable;
import ru.alsatia.reception.tools.ui.CustomTextViewUnderLine;
import ru.alsatia.reception.utils.HandyAlert;

/**
 * The toString of T gives both the row label and the text shown in the field; items implementing
 * OnSelectable whose isNotSelectable is true cannot be toggled.
 */
public class CustomMultyChoice<T> extends CustomTextViewUnderLine implements DialogInterface.OnMultiChoiceClickListener {

    public interface OnCheckedListener {
        /**
         * items is a copy of the draft selection while the dialog is in use, or null when the user
         * confirms with yes.
         */
        void onChecked(CustomMultyChoice view, boolean[] items);
    }

    public interface OnItemClickListener {
        /**
         * Receives false when the touched item is not selectable and its state was left as is,
         * true otherwise.
         */
        void onItemClick(boolean selectable);
    }

    private List<T> list;
    @BindView(ru.altarix.mos.reception.R.id.tvInfo)
    TextView tvInfo;
    @BindView(R.id.lvList)
    ListView listView;

    /**
     * Committed selection, index-aligned with list; getSelectedItems returns this array itself,
     * not a copy.
     */
    private boolean[] selectedItems;
    private AlertDialog dialog;
    private View view;
    private ChoiceAdapter adapter;
    /**
     * Starts false, so a tap opens nothing until setEnabled(true) is called; the value is not
     * passed to the superclass.
     */
    private boolean isEnabled;
    private OnCheckedListener onCheckedListener;
    /**
     * Draft edited by the dialog rows; null until showDialog first runs.
     */
    private boolean[] tempSelectedItems;
    private OnItemClickListener onItemClickListener;
    /**
     * When true, the listener receives the draft once as each dialog view is built, before any row
     * is touched.
     */
    private boolean depends = false;

    public CustomMultyChoice(Context context) {
        this(context, null);
    }

    public CustomMultyChoice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        setOnClickListener(new OnThisClickListener());
    }

    public void setDepends(boolean depends) {
        this.depends = depends;
    }

    public void setOnCheckedListener(OnCheckedListener onCheckedListener) {
        this.onCheckedListener = onCheckedListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
    }

    public void setItems(List<T> list) {
        this.list = list;
        // The new array starts all false, so any earlier selection is dropped.
        selectedItems = new boolean[list.size()];
    }

    /**
     * Each id is an index into the current list, and an id outside 0..size-1 throws
     * ArrayIndexOutOfBoundsException. With three items and ids [0, 2], the selection becomes
     * [true, false, true]. Null leaves both selection and text unchanged.
     */
    public void setSelectedItems(List<Integer> ids) {
        if (ids != null) {
            for (int i = 0; i < selectedItems.length; i++) {
                selectedItems[i] = false;
            }
            for (Integer id : ids) {
                selectedItems[id] = true;
            }
            buildText();
        }
    }

    public void setSelectedItems(boolean[] selectedItems) {
        // The given array is stored as is, so later writes by the caller show up here; its length
        // must match list for buildText.
        this.selectedItems = selectedItems;
        buildText();
    }

    /**
     * Clears in place without calling buildText, so the field keeps its old text until another
     * call rebuilds it.
     */
    public void reset() {
        for (int i = 0; i < selectedItems.length; i++) {
            selectedItems[i] = false;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View view) {
        clickListener.onClick(view);
    }

    private class OnThisClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (isEnabled) {
                showDialog();
            }
        }
    }

    public void showDialog() {
        // The dialog works on a clone, so leaving with no needs no undo of selectedItems.
        tempSelectedItems = selectedItems.clone();
        // Both button branches use adapter, which getListView creates inside the builder callback.
        dialog = new HandyAlert()
                .setCancelable(false)
                .addYesNo(ok -> {
                    if (ok) {
                        // Yes commits a fresh clone, so the draft and committed arrays never share
                        // storage.
                        selectedItems = tempSelectedItems.clone();
                        adapter.notifyListenerOk();
                        buildText();
                    } else {
                        // No rebuilds the text from the unchanged committed state, resets the
                        // draft and sends the listener a copy, so the listener sees the selection
                        // revert.
                        buildText();
                        tempSelectedItems = selectedItems.clone();
                        adapter.notifyListener();
                    }
                    return Unit.INSTANCE;
                })
                .show(getContext(), builder -> {
                    builder.setView(getListView());
                    return Unit.INSTANCE;
                });
    }

    private void buildText() {
        StringBuilder st = new StringBuilder();
        // Example: items A, B, C with selection [true, false, true] give "A, C".
        for (int i = 0; i < selectedItems.length; i++) {
            if (selectedItems[i]) {
                if (st.length() > 0) {
                    st.append(", ");
                }
                st.append(list.get(i).toString());
            }
        }
        tvText.setText(st.toString());
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the row position; the dialog argument is not used, so the adapter passes null.
        T item = list.get(which);
        // For a non-selectable item the draft stays as it was and the item listener gets false.
        if (!(item instanceof OnSelectable && ((OnSelectable) item).isNotSelectable())) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(true);
            }
            tempSelectedItems[which] = isChecked;
        } else {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(false);
            }
        }
    }

    public boolean[] getSelectedItems() {
        return selectedItems;
    }

    private View getListView() {
        // Each opening inflates a new view, and the binding below points tvInfo and listView at
        // that view.
        view = LayoutInflater.from(getContext()).inflate(R.layout.multy_dialog_choice, null);

        ButterKnife.bind(this, view);

        adapter = new ChoiceAdapter(getContext(), list);
        if (depends) {
            adapter.notifyListener();
        }
        listView.setAdapter(adapter);

        return view;
    }

    public void showInfo(boolean show, String text) {
        // tvInfo is set only once getListView has bound it.
        tvInfo.setText(text);
        tvInfo.setVisibility(show ? VISIBLE : GONE);
    }

    public void invalidateConditions(List<T> list) {
        // Before the first dialog there is no adapter and the call is dropped; each new dialog
        // makes a new adapter with an empty hidden list.
        if (adapter != null) {
            adapter.updateHidden(list);
        }
    }


    class ChoiceAdapter extends SimpleBaseAdapter<T, ChoiceAdapter.Holder> implements OnClickListener {

        /**
         * Items in this list are drawn disabled; membership uses equals.
         */
        private final List<T> hidden = new ArrayList<>();

        public ChoiceAdapter(Context context, List<T> list) {
            super(context, list, R.layout.multy_dialog_choice_item);
        }

        public void updateHidden(List<T> list) {
            hidden.clear();
            hidden.addAll(list);
            notifyDataSetChanged();
        }

        public void setEnabled(CompoundButton checkBox, T item) {
            boolean enabled = checkItemIsEnable(item);
            checkBox.setTextColor(getContext().getResources().getColor(enabled ? R.color.black_owerlay_90 : R.color.black_owerlay_40));
            checkBox.setEnabled(enabled);
        }

        class Holder {
            CompoundButton tvName;
        }

        @Override
        public void setListeners(Holder holder) {
            super.setListeners(holder);
            holder.tvName.setOnClickListener(this);
            holder.tvName.setOnTouchListener(new NameTouchListener());
            // CompoundButton fires this on every change of checked state, including setChecked in
            // setValues when a row is rebound with a different value.
            holder.tvName.setOnCheckedChangeListener((buttonView, isChecked) -> {
                Log.d("tvName", "isChecked " + isChecked);
                notifyListener();
            });
        }

        @Override
        public void setValues(Holder holder, final T item, int position) {
            holder.tvName.setText(item.toString());
            // The position tag lets the click and swipe handlers map the row back to its index.
            holder.tvName.setChecked(tempSelectedItems[position]);
            holder.tvName.setTag(position);
            setEnabled(holder.tvName, item);
        }

        @Override
        public Holder getViewHolder(View view) {
            Holder holder = new Holder();
            holder.tvName = (CompoundButton) find(view, R.id.scSwitch);
            return holder;
        }

        private boolean checkItemIsEnable(T item) {
            if (item instanceof OnSelectable && ((OnSelectable) item).isNotSelectable()) {
                return false;
            }
            return !hidden.contains(item);
        }

        @Override
        public void onClick(View v) {
            // By the time this runs the button has already toggled itself, so isChecked is the new
            // state. For a non-selectable item the draft is unchanged, and notifyDataSetChanged
            // redraws the row from the draft, which undoes the visual toggle.
            int tag = (Integer) v.getTag();
            CustomMultyChoice.this.onClick(null, tag, ((CompoundButton) v).isChecked());
            notifyDataSetChanged();
            notifyListener();
        }

        void notifyListener() {
            if (onCheckedListener != null) {
                onCheckedListener.onChecked(CustomMultyChoice.this, tempSelectedItems.clone());
            }
        }

        void notifyListenerOk() {
            if (onCheckedListener != null) {
                onCheckedListener.onChecked(CustomMultyChoice.this, null);
            }
        }

        // A horizontal swipe over an item checks it (to the right) or unchecks it (to the left)
        private class NameTouchListener implements OnTouchListener {

            private float x;
            /**
             * Measured in pixels along x relative to the row.
             */
            private final int THRESHOLD = 50;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(event.getX() - x) > THRESHOLD) {
                            // Example: down at 10 and up at 80 gives 70, which is over 50, so the
                            // row is checked. Up at 40 gives 30, so the touch stays an ordinary
                            // tap.
                            boolean result = event.getX() > x ? true : false;
                            int tag = (Integer) v.getTag();
                            CustomMultyChoice.this.onClick(null, tag, result);
                            notifyDataSetChanged();
                            notifyListener();
                            // Because false is returned, the button still handles this event; as a
                            // cancel it does not toggle a second time.
                            event.setAction(MotionEvent.ACTION_CANCEL);
                        }
                        break;
                }
                return false;
            }
        }

    }


}
