/*
 * onCreate builds one SessionStore and points all eight store fields at it, creates the DeviceAuth
 * helper, reads the channel and apk type, and records the display density. Subclasses must
 * therefore call super.onCreate before using any of these fields. The loading dialog is created on
 * first use and reused after that. The pager speed is changed by replacing ViewPager's private
 * scroller through reflection. The two policy dialogs are static and work only on the view and
 * builder the caller passes in.
 */
package com.mj.tv.appstore.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.prefs.SessionStore;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.util.DeviceAuth;
import com.mj.tv.appstore.util.UiHelper;

import java.lang.reflect.Field;

/**
 * The base of the store's screens: the session store (one object, under the names the screens
 * use), the channel and apk type, the screen density, a loading dialog, image loading, the pager
 * speed, the policy dialogs and the hooks the screens and the auth helpers call.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * This is the single store object that every alias below refers to. It is created in onCreate,
     * so it is null before super.onCreate runs.
     */
    protected SessionStore dataManager;
    /**
     * These are aliases only: after onCreate each holds the same reference as dataManager, so a
     * change made through one name is visible through all of them.
     */
    protected SessionStore session, authInfo, uri, appContext, preferencesManager, userSession, authorityInfo;
    /** Signs the device in (the start screen runs it on a worker thread). */
    protected DeviceAuth localDataManager;
    /**
     * This and apkType are read from the settings file with an empty-string default, so they are
     * "" rather than null when unset.
     */
    protected String channelType;
    protected String apkType;
    /**
     * Dots per inch of the default display, such as 160, 240 or 320, recorded once in onCreate.
     */
    protected int densityDpi;
    /** Request code of the prize screen, and the result it returns: equal, so the caller's branch meets. */
    protected Integer privilegeRequestCode = 1001;
    /**
     * Its 1001 matches privilegeRequestCode, so the two must be changed together.
     */
    protected int backResultCode = 1001;
    /**
     * Null until the first showDialog call creates it; later calls reuse it.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each screen gets its own SessionStore object, built with this activity as its context.
        dataManager = new SessionStore(this);
        // The chained assignment gives all seven aliases the same reference as dataManager.
        session = authInfo = uri = appContext = preferencesManager = userSession = authorityInfo = dataManager;
        localDataManager = new DeviceAuth(this);
        // The cast is needed because get returns Object. The "" default selects getString, so a
        // value stored under this key with another type would throw a ClassCastException here.
        channelType = (String) SharedPrefsUtil.get(this, "channel_type", "");
        apkType = (String) SharedPrefsUtil.get(this, "apk_type", "");
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills the passed object in place, and only densityDpi is kept from it.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        densityDpi = metrics.densityDpi;
    }

    public void showDialog() {
        // The dialog is built once with the request_data text and then reused, so repeated calls
        // show the same dialog instead of stacking new ones.
        if (loadingDialog == null) {
            loadingDialog = UiHelper.createProgressDialog(this, getString(R.string.request_data), true);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        // Both checks make a call with no dialog, or with one already hidden, do nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void loadImage(ImageView imageView, String url) {
        // Glide.with(this) ties the request to this activity's lifecycle, so loading stops when
        // the screen is destroyed.
        Glide.with(this).load(url).into(imageView);
    }

    /** Makes the pager's page change take the given time (ms). */
    public void setPagerScrollDuration(ViewPager pager, final int duration) {
        try {
            // ViewPager keeps its Scroller in the private field mScroller. Reflection replaces
            // that scroller with one whose page change takes the given duration.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // The replacement Scroller uses the default interpolator, not ViewPager's own one, so
            // the motion curve changes along with the speed.
            field.set(pager, new Scroller(pager.getContext()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            // If the field is absent or cannot be set, the stack trace is printed and the pager
            // keeps its default speed.
            e.printStackTrace();
        }
    }

    /** Called by DeviceAuth/EnterAppAuth with the session id after signing in. */
    public void onAuthResult(String sessionId) {
    }

    /**
     * This hook and the two below are empty here, so calling them on a screen that does not
     * override them has no effect.
     */
    protected void prepareExit() {
    }

    protected void onAppExit() {
    }

    protected void onPaymentRequested() {
    }

    /**
     * Sets the title and body of the caller's view, then creates a new dialog from the builder,
     * puts the view in it and shows it. rootView must contain tv_title and user_center_textView,
     * or findViewById returns null and the setText call throws.
     */
    public static void showPrivacyPolicy(View rootView, AlertDialog.Builder privacyPolicy) {
        TextView tvTextView = rootView.findViewById(R.id.user_center_textView);
        TextView tvTitle= rootView.findViewById(R.id.tv_title);
        tvTitle.setText("隐私政策");
        // The body is HTML rendered by Html.fromHtml: p and br become paragraph and line breaks,
        // strong becomes bold, and unknown tags are dropped while their text is kept.
        tvTextView.setText( 	Html.fromHtml("<p>尊敬的用户：<br>"
                +"示例学堂（示例信息科技公司）及其关联公司（以下简称“示例学堂”）及其运营合作单位（以下简称“合作单位”）之间关于示例学堂网站（简称本网站)与示例学堂产品、程序及服务（包括但不限于APP与示例TV）所订立的协议。（下文简称“示例学堂”“我们”和“我们的”）深知隐私对您的重要性，并会尽全力保护您的隐私。请在向示例学堂提交个人或隐私数据之前，阅读、了解并同意本《隐私政策》（下文简称“本政策”）。<br>"
                +"我们制定本政策的目的在于帮助您了解以下内容： </p><p>"
                +"1) 示例学堂会如何使用您的个人数据</p> <p>"
                +"2) 示例学堂会如何使用 Cookie 和同类技术</p> <p>"
                +"3) 示例学堂会如何披露您的个人数据</p> <p>"
                +"4) 如何访问或修改您的个人数据</p> <p>"
                +"5) 示例学堂会如何保护您的个人数据</p> <p>"
                +"6) 示例学堂会如何处理儿童的个人数据</p> <p>"
                +"7) 示例学堂的第三方提供商及其服务</p> <p>"
                +"8) 您的个人数据如何在全球范围转移</p> <p>"
                +"9) 本政策如何更新</p> <p>"
                +"10) 海外用户</p> <p>"
                +"11) 如何联系示例学堂</p> <p>"
                +"请注意，本政策仅适用于示例学堂的消费类电子产品，包括显示或提及本政策的功能手机、智能手机、平板电脑、家用设备、数据卡、计算机应用程序、工具、软件、网站以及服务。<br>"
                +"本政策阐述了示例学堂如何处理您的个人和隐私数据，并申明了示例学堂对保护隐私的承诺。本政策不涉及所有可能的数据处理情境。有关收集产品或服务特定数据的信息由示例学堂在补充政策中发布。建议您阅读本政策和任何补充政策，充分了解示例学堂特定产品或服务的隐私政策。 </p><p>"
                +"<strong>1. 示例学堂会如何使用您的个人数据</strong></p> <p>"
                +"个人数据是指在单独使用或结合其他信息使用时能够确定个人身份的信息。此类数据会在您使用示例学堂产品或服务时被收集，包括姓名、出生日期、地址、身份证号码、电话号码、帐号、照片以及访问产品或服务的位置和日期。示例学堂仅会出于本政策所述目的收集和使用您的个人数据。下文举例说明了我们可能收集的个人数据以及我们如何使用此类数据：<br>"
                +"1) 示例学堂收集的个人数据<br>"
                +"我们会收集某些个人数据，包括姓名、个人资料照片、电话号码、电子邮件地址、年龄和位置。下文举例说明了我们会收集的个人数据类型。<br>"
                +"a. 您直接提交的数据：示例学堂的很多服务会让您创建帐户或个人资料。您可能需要提供帐户信息，例如电子邮件地址、收货地址、电话号码、产品信息、购买时间和付款方式。如果您使用示例学堂服务与朋友共享内容，我们可能需要您提供朋友的联系信息，包括姓名、个人资料照片、电话号码和电子邮件地址。示例学堂的某些服务可让您与他人通信并共享信息。所有此类通信都是安全的。如果您在使用示例学堂设备或应用程序时遇到任何错误，可选择向示例学堂发送错误详情。<br>"
                +"b. 服务使用数据：我们会从您的设备收集系统和应用程序数据，包括设备名称、系统和应用程序版本、地区和语言设置、设备版本、设备识别码（IMEI、ESN、MEID 和 SN）、地理位置（例如设备定位所在区域 ID）、服务提供商网络 ID (PLMN)、使用习惯和 IP 地址。我们还会记录服务访问时间、搜索查询词条以及设备上的 Cookie 所保存的数据。<br>"
                +"c. 第三方数据：在法律允许的情况下，我们还会从公用和商用来源获取有关您的数据。我们还会从第三方社交网络服务获取有关您的数据，例如您何时使用微信、QQ、 Facebook 或 Twitter 等帐户登录我们的网站。<br>"
                +"2) 示例学堂会如何使用您的个人数据<br>"
                +"我们会将您的个人数据用于以下目的：<br>"
                +"a. 履行订单；交付、激活或验证产品或服务；应您的要求进行变更；以及提供技术支持。<br>"
                +"b. 在您明确同意的情况下，与您联系；向您发送有关您可能感兴趣的产品和服务的信息；邀请您参与示例学堂促销活动和市场调查；或向您发送营销信息。如果您不想接收此类信息，则可以随时退订。<br>"
                +"c. 向您发送操作系统或应用程序更新和安装的通知。<br>"
                +"d. 为您提供个性化用户体验和个性化内容，并激活售后服务。<br>"
                +"e. 开展内部审计、数据分析和研究，改善我们的产品和服务。<br>"
                +"f. 分析业务运营效率并衡量市场份额。<br>"
                +"g. 改善客户通信并确保为客户提供安全优质的服务。<br>"
                +"h. 在您选择向我们发送错误详情的情况下排查错误。<br>"
                +"i. 同步、共享和存储您上传或下载的数据以及执行上传和下载所需的数据。<br>"
                +"j. 改善我们的防损和反欺诈计划。<br>"
                +"3) 基于位置的服务<br>"
                +"在访问某些基于位置的服务时（例如执行搜索、使用导航软件或查看某个位置的天气），示例学堂会收集、使用并处理您设备的准确位置或模糊位置。示例学堂需要这些位置信息才能提供上述服务。示例学堂会收集您设备的识别码（IMEI、ESN、MEID 和 SN）、设备类型、型号和实时位置数据（通过 GPS、WLAN 和服务提供商的网络 ID 获取）。示例学堂收集位置数据的目的在于提供和改善基于位置的产品和服务。<br>"
                +"我们会询问您要为哪些应用程序启用基于位置的服务。您可选择关闭设备上基于位置的服务，拒绝共享您的位置数据。如需详细了解如何禁用基于位置的服务，请联系您的网络运营商。<br>"
                +"4) 收集和使用非识别性数据<br>"
                +"非识别性数据是指无法用于确定个人身份的数据。例如，示例学堂会收集汇总的统计数据，例如网站访问量。示例学堂收集此数据的目的在于了解用户如何使用自己的网站、产品和服务。借此，示例学堂可以改善自己的服务，更好地满足客户需求。示例学堂可能会自行决定出于其他目的收集、使用、处理、转移或披露非识别性数据。<br>"
                +"我们会尽力隔离您的个人数据和非识别性数据，并单独使用这两种数据。如果个人数据掺杂了非识别性数据，依旧会被视作个人数据处理。 </p><p>"
                +"<strong>2. 示例学堂会如何使用 Cookie 和同类技术</strong></p> <p>"
                +"1) Cookie<br>"
                +"为确保网站正常运转，我们有时会在计算机或移动设备上存储名为 Cookie 的小数据文件。Cookie 是一种网络服务器存储在计算机或移动设备上的纯文本文件。Cookie 的内容只能由创建它的服务器检索或读取。每个 Cookie 对您的网络浏览器或移动应用程序都是唯一的。Cookie 通常包含标识符、站点名称以及一些号码和字符。借助于 Cookie，网站能够存储用户偏好或购物篮内的商品等数据。<br>"
                +"大多数大型网站或互联网服务提供商启用 Cookie 的目的在于改善用户体验。借助于 Cookie，网站能够记住用户的单次访问（使用会话 Cookie）或多次访问（使用永久 Cookie）。借助于 Cookie，网站能够保存设置，例如计算机或移动设备的语言、字体大小和其他浏览偏好。这意味着，用户无需在每次访问时重新配置用户偏好设置。如果某个网站不使用 Cookie，那么在用户每一次打开网页时，该网站都会将其视为新访客。例如，如果您登录某个网站后转到另一个网页，该网站就不会识别出您，而您会被再次注销。<br>"
                +"示例学堂不会将 Cookie 用于本政策所述目的之外的任何用途。您可根据自己的偏好管理或删除 Cookie。有关详情，请参见 AboutCookies.org。您可以清除计算机上保存的所有 Cookie，大部分网络浏览器都设有阻止 Cookie 的功能。但如果您这么做，则需要在每一次访问我们的网站时亲自更改用户设置。如需详细了解如何更改浏览器设置，请访问以下链接：<internet explorer=\"\\&quot;\\&quot;\">、<google chrome=\"\\&quot;\\&quot;\">、<mozilla firefox=\"\\&quot;\\&quot;\">、<safari> 和 <opera>。<br>"
                +"2) 网站信标和像素标签<br>"
                +"除 Cookie 外，我们还会在网站上使用网站信标和像素标签等其他同类技术。例如，示例学堂向您发送的电子邮件可能含有链接至示例学堂网站内容的点击 URL。如果您点击该链接，示例学堂则会跟踪此次点击，帮助我们了解您的产品和服务偏好并改善客户服务。网站信标通常是一种嵌入到网站或电子邮件中的透明图像。借助于电子邮件中的像素标签，我们能够获知电子邮件是否被打开。如果您不希望自己的活动以这种方式被追踪，则可以随时从示例学堂的寄信名单中退订。<br>"
                +"3) Do Not Track（请勿追踪）<br>"
                +"很多网络浏览器均设有 Do Not Track 功能，该功能可向网站发布 Do Not Track 请求。目前，主要互联网标准组织尚未设立相关政策来规定网站应如何应对此类请求。但如果您的浏览器启用了 Do Not Track，那么示例学堂的所有网站都会尊重您的选择。 </opera></safari></mozilla></google></internet></p><p>"
                +"<strong>3. 示例学堂会如何披露您的个人数据</strong></p> <p>"
                +"示例学堂不会将您的个人数据出售给第三方。但是，示例学堂会在以下情况下披露您的个人数据：<br>"
                +"1) 在获取明确同意的情况下披露：获得您的明确同意后，示例学堂会与其他方共享您的个人数据。<br>"
                +"2) 披露给示例学堂的附属公司：您的个人数据可能会与示例学堂的附属公司共享。作为一项政策，我们只会披露必要的数据。<br>"
                +"3) 披露给授权合作伙伴（下文简称“我们的合作伙伴”）：示例学堂的某些服务由我们的合作伙伴提供。示例学堂可能会与合作伙伴共享您的某些个人数据，以提供更好的客户服务和用户体验。例如，在您上网购买示例学堂产品时，示例学堂必须与物流服务提供商共享您的个人数据才能安排送货，或者安排合作伙伴提供服务。我们仅会出于特定、明确而合法的目的处理您的个人数据，并且只会披露提供服务所必要的数据。示例学堂的子公司或合作伙伴无权将共享的个人数据用于任何其他用途。<br>"
                +"4) 基于法律或合理依据的披露：在法律、法律程序、诉讼或公共和政府主管部门有要求的情况下，示例学堂可能会披露您的个人数据。在某些管辖区，如果示例学堂牵涉到重组、合并或破产和清理诉讼，那么您的个人数据还会披露给交易方。示例学堂还会在存在合理需求的情况下披露您的数据，例如出于执行条款与条件以及保护客户的目的。 </p><p>"
                +"<strong>4. 如何访问或修改您的个人数据</strong></p> <p>"
                +"根据示例学堂的条款与条件，您可以随时管理自己的个人数据，例如您的帐户信息。您应确保提交的所有个人数据都准确无误。示例学堂会尽力维护个人数据的准确和完整，并及时更新这些数据。<br>"
                +"您有权访问自己的个人数据，某些法律例外情况除外。如果某些管辖区的隐私和信息法有所不同，我们则会遵守这些法律。如果您想行使数据访问权，请联系客服 通知我们。为保障安全，您可能需要提供书面请求。<br>"
                +"您还有权删除或修改我们保管的关于您的任何个人信息。示例学堂会应您的要求删除或修改此类信息。要提出此类请求，请联系客服与我们联系。如果我们有合理依据认为这些请求存在欺骗性、无法实行或者如果当地法律未规定访问权，我们则会拒绝处理请求。 </p><p>"
                +"<strong>5. 示例学堂会如何保护您的个人数据</strong></p> <p>"
                +"示例学堂重视个人数据的安全。我们采取业内标准做法来保护您的个人数据，防止数据遭到未经授权访问、披露、使用、修改、损坏或丢失。我们会采取一切合理可行的措施，保护您的个人数据。例如，我们会使用加密技术确保数据的机密性；我们会使用受信赖的保护机制防止数据遭到恶意攻击；我们会部署访问控制机制，确保只有授权人员才可访问个人数据；以及我们会举办安全和隐私保护培训课程，加强员工对于保护个人数据重要性的认识。<br>"
                +"我们会采取一切合理可行的措施，确保未收集无关的个人数据。我们只会在达成本政策所述目的所需的期限内保留您的个人数据，除非需要延长保留期或受到法律的允许。我们会尽力保护您的个人数据，但是请注意任何安全措施都无法做到无懈可击。 </p><p>"
                +"<strong>6. 示例学堂会如何处理儿童的个人数据</strong></p> <p>"
                +"我们的产品、网站和服务主要面向成人。如果没有父母或监护人的同意，儿童不得创建自己的用户帐户。对于经父母同意而收集儿童个人数据的情况，我们只会在受到法律允许、父母或监护人明确同意或者保护儿童所必要的情况下使用或披露此数据。尽管当地法律和习俗对儿童的定义不同，但我们将不满 13 周岁的任何人均视为儿童。<br>"
                +"如果示例学堂发现自己在未事先获得可证实的父母同意的情况下收集了儿童的个人数据，则会设法尽快删除相关数据。 </p><p>"
                +"<strong>7. 第三方提供商及其服务</strong></p> <p>"
                +"为确保流畅的浏览体验，您可能会收到来自示例学堂及其合作伙伴外部的第三方（下文简称“第三方”）提供的内容或网络链接。示例学堂对此类第三方无控制权。您可选择是否访问第三方提供的链接、内容、产品和服务。<br>"
                +"示例学堂无法控制第三方的隐私和数据保护政策，此类第三方不受到本政策的约束。在向第三方提交个人信息之前，请参见这些第三方的隐私保护政策。 </p><p>"
                +"<strong>8. 您的个人数据如何在全球范围转移</strong></p> <p>"
                +"示例学堂通过遍布全球的资源和服务器提供产品和服务。这意味着，您的个人数据可能会被转移到您使用产品或服务所在国家/地区境外的其他管辖区，或者受到来自这些管辖区的访问。此类管辖区可能设有不同的数据保护法，甚至未设立相关法律。在此类情况下，示例学堂会确保您的数据得到所有适用法律和法规要求的足够同等保护。例如，示例学堂会请求您对跨境转移个人数据的同意，或者在跨境数据转移之前实施数据匿名等安全举措。</p> <p><strong>9. 本政策如何更新</strong></p> <p>示例学堂保留不时更新或修改本政策的权利。示例学堂会通过不同渠道向您发送变更通知。对于隐私政策变更，我们会将最新版隐私政策发布在我们的网站上 。我们还会向您发布单独的通知（如电子通知），提醒您隐私政策的任何变更。</p> <p><strong>11. 如何联系示例学堂</strong></p> <p>如果您有任何疑问、意见或建议，请通过应用内的客服信息与我们联系。</p><p><strong>12. 关于APP调用第三方SDK的说明</strong></p><p>在某些特定业务场景下，为提升业务处理能力，我们可能会接入由第三方提供的软件开发包（SDK）来为您提供服务。我们接入的部分第三方SDK可能会收集使用您的个人信息，我们会在您授权同意后获取。如您不同意授权将可能无法使用该功能服务。这些SDK包括：<br>（1）. 小米统计服务SDK：为了更好地分析产品功能等数据，结合AB测试快速开展APP迭代优化相关工作，以便提供更好的体验给用户，为此需要获取您的设备MAC地址、唯一设备标识。<br>（2）. 友盟SDK：为了更好统计APP使用情况，以便更好地优化APP，我们使用了友盟SDK，并且需要获取您的设备MAC地址和唯一设备标识。<br>（3）. 微信SDK：为便于您在APP内使用微信支付，我们使用了微信SDK，在取得您授权同意后会调起微信的收银台完成支付跳转，但不会收集您的个人信息。<br>（4）. 支付宝SDK：为便于您在APP内使用支付宝支付，我们使用了支付宝SDK，在取得您授权同意后会调起支付宝的收银台完成支付跳转，但不会收集您的个人信息。<br>（5）. 腾讯移动分析Bugly：为了优化APP各项服务功能，我们使用了Bugly以统计APP的报错信息（如APP闪退日志、卡顿日志等），为此需要获取您的唯一设备标识。<br><br><br>重要提示：鉴于当地法律和语言差异，当地语言版本的《示例学堂隐私政策》可能与本版本有所不同。如果出现任何差异，请以当地语言版本为准。 </p><p>最近更新日期：2019 年 7 月</p> <p> 版权所有 © 示例设备公司 2019。保留一切权利。</p>"));
        // Each call creates a new dialog, so calling twice stacks two dialogs. rootView must not
        // already sit in another dialog, because a view that already has a parent cannot be added
        // again and would throw IllegalStateException.
        AlertDialog dialog = privacyPolicy.create();
        dialog.setView(rootView);
        dialog.show();
    }

    /**
     * Like showPrivacyPolicy, but it sets only the title. The body shows whatever rootView already
     * holds, and the same parent rule for rootView applies.
     */
    public static void showUserAgreement(View rootView, AlertDialog.Builder builder) {
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        tvTitle.setText("用户协议");
        AlertDialog dialog = builder.create();
        dialog.setView(rootView);
        dialog.show();
    }
}
