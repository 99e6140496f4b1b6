/*
 * Handles a new choice on the second wheel of a GTPickerView by storing the capped index in
 * secondIndex and reporting all three indices with their data. firstOptions is flat, secondOptions
 * holds one inner list per first entry, and thirdOptions is flat and may be null. The cap uses the
 * first wheel's current item, while the lookups use pickerView.firstIndex, so the two have to
 * agree.
 */
package com.valdalix.x2pro.customview;

import java.util.List;

import com.contrarywind.listener.OnItemSelectedListener;

public class SecondColumnSelectListener implements OnItemSelectedListener
{
	public final GTPickerView pickerView;
	public final List           secondOptions;
	public final List           firstOptions;
	public final List           thirdOptions;

	public SecondColumnSelectListener(GTPickerView pickerView,
	                                  List secondOptions
			, List firstOptions
			, List thirdOptions)
	{
		this.pickerView = pickerView;
		this.secondOptions = secondOptions;
		this.firstOptions = firstOptions;
		this.thirdOptions = thirdOptions;
	}

	@Override
	public void onItemSelected(int index)
	{
		// Without second-column data the event is ignored, and secondIndex keeps its old value.
		if (secondOptions == null) return;

		int firstPos = pickerView.firstWheel.getCurrentItem();

		// 校验索引
		int secondSize = ((List<?>) (secondOptions.get(firstPos))).size();
		// Caps the chosen index at the last entry of the inner list for the current first column.
		// For example, index 5 with 3 entries gives 2. An empty inner list gives -1.
		pickerView.secondIndex = Math.min(index, secondSize - 1);

		// 回调数据
		Object firstData = firstOptions.get(pickerView.firstIndex);
		Object secondData = ((List<?>) secondOptions.get(pickerView.firstIndex))
		                                 .get(pickerView.secondIndex);
		Object thirdData = thirdOptions != null
				? thirdOptions.get(pickerView.thirdIndex) : null;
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
