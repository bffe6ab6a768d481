/*
 * Implements the init provider callback by returning e() of the object l.a builds from the
 * context.
 */
package com.crashlytics.android;

import android.content.Context;

import c.a.a.a.q.b.l;

class c_2 implements CrashlyticsInitProvider.a_2 {
    @Override // com.crashlytics.android.CrashlyticsInitProvider.a_2
    public boolean a(Context context) {
        return l.a(context).e();
    }
}
