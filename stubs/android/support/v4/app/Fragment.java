// Stand-in for the support library's Fragment, under the short names this app calls.
// It runs on the framework's android.app.Fragment: each framework callback calls its short name.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {
    /** The arguments, as e(Bundle) gave them or the framework restored them. */
    public Bundle r_2;
    /** The page this fragment stands for, set by the pager adapter that made it. */
    public int G;

    public void a(Activity activity) {}
    public void a(Bundle savedInstanceState) {}
    public View a(LayoutInflater inflater, ViewGroup container) { return null; }
    public void a(View view, Bundle savedInstanceState) {}
    public void c(Bundle savedInstanceState) {}
    public void q() {}
    public void f(Bundle outState) {}
    public void g() {}
    public void c() {}
    public void a(int requestCode, int resultCode, Intent data) {}

    public final FragmentActivity i() { return (FragmentActivity) getActivity(); }
    public final Resources j() { return getResources(); }
    public final void e(Bundle args) { r_2 = args; setArguments(args); }
    public final void m() { setRetainInstance(true); }
    public final void a(Intent intent) { startActivity(intent); }

    @Override public void onAttach(Activity activity) { super.onAttach(activity); r_2 = getArguments(); a(activity); }
    @Override public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); a(savedInstanceState); }
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return a(inflater, container); }
    @Override public void onViewCreated(View view, Bundle savedInstanceState) { super.onViewCreated(view, savedInstanceState); a(view, savedInstanceState); }
    @Override public void onActivityCreated(Bundle savedInstanceState) { super.onActivityCreated(savedInstanceState); c(savedInstanceState); }
    @Override public void onResume() { super.onResume(); q(); }
    @Override public void onSaveInstanceState(Bundle outState) { super.onSaveInstanceState(outState); f(outState); }
    @Override public void onDestroyView() { super.onDestroyView(); g(); }
    @Override public void onDetach() { super.onDetach(); c(); }
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { super.onActivityResult(requestCode, resultCode, data); a(requestCode, resultCode, data); }
}
