/*
 * Shows two grids of selectable languages, loads their entries from the server and saves the
 * ticked ones back. The "from" extra sets the mode. Coming from ActivityRegister, the screen
 * fetches the plain language list, offers a skip button, swallows key-up events and moves on to
 * ActivityHome after saving. Any other caller gets the user's stored selection, and the screen
 * closes after saving. Loading requests use tag 4 or 5 and saving uses tag 6, and onSuccess
 * dispatches on that tag.
 */
package selrinix.schundaupassenger.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.adapter.LanguageAdapter;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.entity.LanguageEntity;
import selrinix.schundaupassenger.entity.LanguageListEntity;
import selrinix.schundaupassenger.home.ActivityHome;
import selrinix.schundaupassenger.network.MsgEntity;
import selrinix.schundaupassenger.tools.LoadingDialog;
import selrinix.schundaupassenger.tools.PreferenceUtils;
import selrinix.schundaupassenger.tools.Utils;

//设置语言页面
public class ActivityLanguageEdit extends BaseActivity {

    private TextView titleRight;
    /**
     * These two lists are handed to the adapters, which write ticks into their entries, and the
     * save step reads isSelect from here.
     */
    private List<LanguageEntity> languageEntityListC=new ArrayList<>();
    private List<LanguageEntity> languageEntityListF=new ArrayList<>();
    private GridView gv_activity_language_edit_c;
    private GridView gv_activity_language_edit_f;
    private LanguageAdapter languageAdapterC;
    private LanguageAdapter languageAdapterF;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("设置语言");
        titleRight=setTitleRight(-1,"完成");
        if ("ActivityRegister".equals(getIntent().getStringExtra("from"))){
            setTitleLeft(true, -1, "跳过");
        }
        inflateLaout(R.layout.activity_language_edit);
    }

    @Override
    protected void initView() {

        gv_activity_language_edit_c=(GridView)findViewById(R.id.gv_activity_language_edit_c);
        gv_activity_language_edit_f=(GridView)findViewById(R.id.gv_activity_language_edit_f);
        languageAdapterC=new LanguageAdapter(this,languageEntityListC);
        languageAdapterF=new LanguageAdapter(this,languageEntityListF);
        gv_activity_language_edit_c.setAdapter(languageAdapterC);
        gv_activity_language_edit_f.setAdapter(languageAdapterF);
        LoadingDialog.StartWaitingDialog(this);
        if ("ActivityRegister".equals(getIntent().getStringExtra("from"))) {
            RequestParams requestParams= new RequestParams(getUrl("/register_vc/languagelist"));
            onRequestPost(4, requestParams, new LanguageListEntity());
        }else {
            RequestParams requestParams= new RequestParams(getUrl("/register_vc/selectlanguage"));
            // usertype "1" is sent together with the stored user's id both when loading and when
            // saving the selection.
            requestParams.addBodyParameter("userid", PreferenceUtils.getUser(this).id);
            requestParams.addBodyParameter("usertype","1");
            onRequestPost(5, requestParams, new LanguageListEntity());
        }
    }


    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if(4==tag||5==tag){
            // The parsed lists are appended to the lists the adapters already hold, so refreshing
            // both adapters is enough to redraw the grids.
            languageEntityListC.addAll(((LanguageListEntity)baseEntity).languageEntityListC);
            languageEntityListF.addAll(((LanguageListEntity)baseEntity).languageEntityListF);
            languageAdapterC.notifyDataSetChanged();
            languageAdapterF.notifyDataSetChanged();
        }else if(6==tag){
            // 200 matches the request code used in launchActivity, so the caller can tell that the
            // languages were saved.
            setResult(200);
            MsgEntity msgEntity=(MsgEntity)baseEntity;
            showToast(msgEntity.message);
            // Coming from registration the flow continues to the home screen; otherwise the screen
            // just closes.
            if ("ActivityRegister".equals(getIntent().getStringExtra("from"))) {
                ActivityHome.launchActivity(this);
            }
            else
                finish();
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v==titleRight){
            // Ids of the ticked entries from both grids are joined with colons, first grid first:
            // ticking ids 2 and 5 in the first grid and 9 in the second gives "2:5:9", and with
            // nothing ticked an empty string is sent.
            String languageids="";
            for (LanguageEntity languageEntity:languageEntityListC){
                if(languageEntity.isSelect){
                    if(Utils.isEmpty(languageids))
                        languageids=languageEntity.id;
                    else
                        languageids=languageids+":"+languageEntity.id;
                }
            }
            for (LanguageEntity languageEntity:languageEntityListF){
                if(languageEntity.isSelect){
                    if(Utils.isEmpty(languageids))
                        languageids=languageEntity.id;
                    else
                        languageids=languageids+":"+languageEntity.id;
                }
            }
            LoadingDialog.StartWaitingDialog(this);
            RequestParams requestParams= new RequestParams(getUrl("/register_vc/setlanguage"));
            requestParams.addBodyParameter("userid", PreferenceUtils.getUser(this).id);
            requestParams.addBodyParameter("usertype","1");
            requestParams.addBodyParameter("languageids",languageids);
            onRequestPost(6, requestParams, new MsgEntity());
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // During registration every key-up event is consumed, so the superclass never handles it.
        if ("ActivityRegister".equals(getIntent().getStringExtra("from")))
        return true;
        return super.onKeyUp(keyCode, event);
    }

    public static void launchActivity(BaseActivity context,String from) {
        Intent intent = new Intent(context,ActivityLanguageEdit.class);
        intent.putExtra("from",from);
        // The screen is started for a result with request code 200, which matches the result code
        // set after a save.
        context.startActivityForResult(intent,200);
    }

}
