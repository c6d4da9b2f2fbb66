/*
 * Specialises the generic list fragment to use a KitFC controller and, once the host activity is
 * created, caches that controller's Query in a field so subclasses can load their resource through
 * it.
 */
package ru.alsatia.reception.kit.list;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ru.alsatia.reception.kit.controllers.KitFC;
import ru.alsatia.reception.kit.tools.Query;

public abstract class BaseListViewFragment<T extends AppCompatActivity> extends ru.alsatia.reception.basekit.fragment.list.BaseListViewFragment<T, KitFC> {

	/**
	 * Обьет для загрузки данных ресурса
	 */
	protected Query query;

	@Override
	public KitFC initFragmentController() {
		return new KitFC(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		query = getFC().getQuery();
	}
}
