/*
 * Handles a new choice on the third wheel of a GTPickerView by recording it in thirdIndex and
 * reporting all three indices with their data. The third list is flat, so the index is used
 * uncapped, and the second value comes from the inner list picked by firstIndex and secondIndex.
 */
package com.valdalix.x2pro.customview;

import java.util.List;

import com.contrarywind.listener.OnItemSelectedListener;

public class ThirdColumnSelectListener implements OnItemSelectedListener
{
	public final GTPickerView pickerView;
	public final List           thirdOptions;
	public final List           firstOptions;
	public final List           secondOptions;

	public ThirdColumnSelectListener(GTPickerView pickerView,
	                                 List thirdOptions
			, List firstOptions
			, List secondOptions)
	{
		this.pickerView = pickerView;
		this.thirdOptions = thirdOptions;
		this.firstOptions = firstOptions;
		this.secondOptions = secondOptions;
	}

	@Override
	public void onItemSelected(int index)
	{
		if (thirdOptions == null) return;

		pickerView.thirdIndex = index;

		// 回调数据
		Object firstData = firstOptions.get(pickerView.firstIndex);
		// When there are no second-column options, null is passed as the second value.
		Object secondData = secondOptions != null
				? ((List<?>) secondOptions.get(pickerView.firstIndex))
				.get(pickerView.secondIndex) : null;
		Object thirdData = thirdOptions.get(index);
		if (pickerView.itemChangedListener != null)
		{
			pickerView.itemChangedListener.onItemChanged(pickerView.firstIndex
					,
			                                             pickerView.secondIndex
					, pickerView.thirdIndex,
			                                             firstData, secondData
					, thirdData);
		}
	}
}
