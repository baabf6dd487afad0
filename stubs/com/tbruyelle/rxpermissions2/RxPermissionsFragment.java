/*
 * Stand-in for RxPermissions' headless fragment: it asks the host for permissions once it is
 * attached (requests made before that wait) and hands each answer to the request's subject.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.subjects.PublishSubject;

public class RxPermissionsFragment extends Fragment {
    private final List<String[]> waiting = new ArrayList<>();
    private final List<PublishSubject<Boolean>> answers = new ArrayList<>();

    void ask(String[] permissions, PublishSubject<Boolean> answer) {
        answers.add(answer);
        if (isAdded()) requestPermissions(permissions, answers.size() - 1);
        else waiting.add(permissions);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int first = answers.size() - waiting.size();
        for (int i = 0; i < waiting.size(); i++) requestPermissions(waiting.get(i), first + i);
        waiting.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean all = grantResults.length > 0;
        for (int r : grantResults) all &= r == PackageManager.PERMISSION_GRANTED;
        PublishSubject<Boolean> answer = answers.get(requestCode);
        answer.onNext(all);
        answer.onComplete();
    }
}
