/*
 * Holds a value and notifies registered observers each time it is set. The observer list is
 * copy-on-write: add and remove build a new list under the object lock and swap it into the atomic
 * reference, while setValue loops over whichever list it read, so changes made during a
 * notification take effect only from the next one. ObservableValue is itself an Observer, so
 * registering it on another Observable makes it mirror and rebroadcast that source's values.
 */
package app.events;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicReference;

public interface Observable<T> {
  void setValue(T value);

  void addObserver(Observer<T> observer);

  void removeObserver(Observer<T> observer);

  interface Observer<T> {
    void onObservableEvent(Observable<T> obj, T value);
  }

  class ObservableValue<T> implements Observable<T>, Observer<T> {
    private final AtomicReference<LinkedList<Observer<T>>> observers = new AtomicReference<>(new LinkedList<Observer<T>>());
    private T value = null;

    @Override
    public synchronized void removeObserver(Observer<T> observer) {
      LinkedList<Observer<T>> newObservers = copyObservers();
      newObservers.remove(observer);
      observers.set(newObservers);
    }

    @Override
    public void setValue(T value) {
      synchronized(this) {
        this.value = value;
      }
      for(Observer<T> observer : observers.get()) {
        observer.onObservableEvent(this, value);
      }
    }

    @Override
    public synchronized void addObserver(Observer<T> observer) {
      addObserverNotifying(observer, true);
    }

    public void addObserverNotifying(Observer<T> observer, boolean immediate) {
      LinkedList<Observer<T>> newObservers = copyObservers();
      newObservers.add(observer);
      // A null current value means nothing has been set yet, so no immediate callback is made.
      if(immediate && value != null) {
        observer.onObservableEvent(this, value);
      }
      observers.set(newObservers);
    }

    private LinkedList<Observer<T>> copyObservers() {
      return new LinkedList<Observer<T>>(observers.get());
    }

    @Override
    public void onObservableEvent(Observable<T> obj, T value) {
      setValue(value);
    }
  }

}
