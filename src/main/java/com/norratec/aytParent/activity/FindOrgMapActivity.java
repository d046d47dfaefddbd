/*
 * Empty activity that adds nothing to BaseActivity.
 */
package com.norratec.aytParent.activity;

import com.norratec.aytParent.base.BaseActivity;

public class FindOrgMapActivity extends BaseActivity{

}
