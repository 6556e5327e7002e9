/*
 * Turns an EditText's text changes into an RxJava 1 stream of Editable. A subscription made on the
 * main thread emits the current text at once, then the text after each change, and unsubscribing
 * removes the watcher. One suppression flag, shared by every subscription of the instance, mutes
 * the change events.
 */
package com.dalbetix.b.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public class EditTextOnSubscribe implements Observable.OnSubscribe<Editable>
{
    private EditText editText;
    private boolean suppressed;

    public EditTextOnSubscribe(EditText editText)
    {
        this.editText = editText;
    }

    @Override
    public void call(final Subscriber<? super Editable> subscriber)
    {
        // Subscribing off the main thread throws here, before any watcher is attached.
        MainThreadSubscription.verifyMainThread();

        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Suppression mutes change emissions only; the initial emission below ignores it.
                if (!subscriber.isUnsubscribed() && !suppressed)
                {
                    subscriber.onNext(s);
                }
            }
        };

        subscriber.add(new MainThreadSubscription() {
            @Override
            protected void onUnsubscribe()
            {
                editText.removeTextChangedListener(watcher);
                // Drops this instance's reference to the view once the subscription ends.
                editText = null;
            }
        });

        editText.addTextChangedListener(watcher);

        subscriber.onNext(editText.getText());
    }

    public void setSuppressed(boolean suppressed)
    {
        this.suppressed = suppressed;
    }
}
