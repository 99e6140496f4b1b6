/*
 * Common ViewModel base; it adds no members to androidx ViewModel.
 */
package com.valdalix.x2pro.base;

import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {
}
