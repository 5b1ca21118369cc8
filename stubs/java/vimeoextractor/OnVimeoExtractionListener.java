// Stand-in for AndroidVimeoExtractor: OnVimeoExtractionListener.
package vimeoextractor;

public interface OnVimeoExtractionListener {
    void onSuccess(VimeoVideo video);

    void onFailure(Throwable throwable);
}
