/*
 * Lets the user pick employees from a paged, searchable list loaded from a server, either to add
 * members to an existing group or to start a new one, and returns the picks to the hosting
 * activity as a string extra. Text in edSearch becomes an encrypted filter in getData, which
 * getUserSystem sends; each returned page is merged into listEmployee, which the vertical
 * EmployeeAdapter shows. When applyTyle is 2, taps toggle choices into listEmployeeSelected,
 * mirrored by a horizontal avatar strip whose click and delete callbacks update both lists. The
 * Done button is enabled only while listEmployeeSelected is non-empty, and updateEmployeeOption
 * turns that selection into the activity result.
 */
package com.cyretro.amis.screen.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyretro.amis.data.entities.login.User;
import com.cyretro.amis.data.response.base.BaseAppResponse;
import com.cyretro.amis.data.response.base.BaseListResponse;
import com.cyretro.amis.data.storage.sharef.AppPreferences;
import com.cyretro.amis.screen.chat.adapter.ChooseMemberImageAdapter;
import com.cyretro.amis.screen.main.assistant.EmployeeAdapter;
import com.cyretro.amis.screen.chat.base.BaseFragment;
import com.cyretro.amis.screen.chat.base.TextWatcherBase;
import com.cyretro.amis.screen.chat.common.ContextCommon;
import com.cyretro.amis.screen.chat.common.MISACommon;
import com.cyretro.amis.screen.chat.entity.EmployeeEntity;
import com.cyretro.amis.screen.chat.entity.EmployeeParam;
import com.cyretro.amis.screen.chat.entity.OrganizationEntity;
import com.cyretro.amis.screen.chat.entity.StringeeBodyEntity;
import com.cyretro.amis.screen.main.assistant.IContactListenner;
import com.cyretro.amis.screen.chat.util.Config;
import com.cyretro.amis.screen.chat.util.DateTimeUtils;
import com.cyretro.amis.screen.chat.util.MISACache;
import com.cyretro.amis.services.ServiceRetrofit;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.ml.amis.R;

/**
 * Registered as the EmployeeAdapter's IContactListenner in bindData, so row taps in the main list
 * arrive in onEmployeeClicklistener.
 */
public class ChooseMemberFragment extends BaseFragment implements IContactListenner {
    @BindView(R.id.tvTitle)
    public AppCompatTextView tvTitle;
    @BindView(R.id.tvDone)
    public AppCompatTextView tvDone;
    @BindView(R.id.rvEmployee)
    public RecyclerView rvEmployee;
    @BindView(R.id.lnNoResult)
    public LinearLayout lnNoResult;
    @BindView(R.id.edSearch)
    public EditText edSearch;
    @BindView(R.id.ivBack)
    public AppCompatImageView ivBack;
    @BindView(com.cyretro.amis.R.id.fscProgressBar)
    public ProgressBar fscProgressBar;
    @BindView(com.cyretro.amis.R.id.rvEmployeeRelate)
    public RecyclerView rvEmployeeRelate;

    /**
     * Vertical list adapter over listEmployee; getUserSystem also hands it the same list again
     * after each page is merged.
     */
    private EmployeeAdapter adapter;
    /**
     * Adapter for the horizontal strip of chosen members; it shares the listEmployeeSelected
     * instance, so every add or remove must be followed by one of its notify calls.
     */
    public ChooseMemberImageAdapter adapterEmployee;
    public List<EmployeeEntity> listEmployee = new ArrayList<>();
    /**
     * Replaced by a new list in bindData, which drops anything added before then;
     * updateEmployeeOption also removes from this list directly.
     */
    public List<EmployeeEntity> listEmployeeSelected = new ArrayList<>();
    private Bundle bundle;
    private String channelName;
    private int groupType;
    private String imageUrl;
    private List<String> userIdList;
    /**
     * Index in listEmployee of the row highlighted from the avatar strip, or -1 when no row is
     * highlighted.
     */
    private int positionFocus = -1;
    /**
     * 1-based page number sent with the next request; reset to 1 on each text change and increased
     * only after a full page arrives.
     */
    private int pageIndex = 1;
    /**
     * True only after a page of 20 or more rows, meaning another page may exist; the scroll
     * listener clears it before fetching so one scroll burst starts a single request.
     */
    private boolean isLoadMore = false;
    public int visibleItemCount = 0;
    public int totalItemCount = 0;
    public int pastVisiblesItems = 0;
    public Timer delayTimer = new Timer();
    /**
     * Carries the delayed search runnable so a newer keystroke, or onDestroyView, can cancel it.
     */
    private final Handler searchHandler = new Handler();
    /**
     * Holds the Disposable of every request so a new search or onDestroyView can drop results
     * still in flight.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private User user;
    /**
     * Mode flag; only the value 2 turns on multi-choice toggling, preselection of related
     * employees and the Done label.
     */
    private int applyTyle;
    public boolean isAddNewMem;
    /**
     * Defaults in initView to a list holding only the cached UserID when null or empty.
     */
    private List<String> currentMemberIdList;
    /**
     * A single string of related employee IDs; membership is tested with String.contains on each
     * EmployeeID.
     */
    public String listRelativeID;
    /**
     * Set in onViewCreated and passed as the context to both adapters and the vertical layout
     * manager.
     */
    public Activity activity;

    /**
     * Only stores the arguments on the new instance; they are plain fields, not Bundle arguments.
     */
    public static ChooseMemberFragment newInstance(int applyTyle, boolean isAddNewMem, List<String> currentMemberIdList) {
        ChooseMemberFragment f = new ChooseMemberFragment();
        f.applyTyle = applyTyle;
        f.isAddNewMem = isAddNewMem;
        f.currentMemberIdList = currentMemberIdList;
        return f;
    }

    @Override
    public String getTAG() {
        return ChooseMemberFragment.class.getSimpleName();
    }

    /**
     * Binds the views, prepares the default member list, loads the cached user needed later to
     * drop the current user from results, then builds the adapters, starts the first fetch and
     * sets the title from isAddNewMem.
     */
    @Override
    public void initView(View view) {
        ButterKnife.bind(this, view);

        try {
            // An empty or missing list falls back to one that holds only the current user's cached
            // ID, added only when that ID is non-empty.
            if (currentMemberIdList == null || currentMemberIdList.isEmpty()) {
                currentMemberIdList = new ArrayList<>();
                String userID = MISACache.getInstance().getString("UserID");
                if (!MISACommon.isNullOrEmpty(userID))
                    currentMemberIdList.add(userID);
            }

            if (this.getActivity() != null) {
                com.cyretro.amis.common.MISACommon.INSTANCE.hideSoftKeyboard(this.getActivity(), view, null);
            }
            user = AppPreferences.INSTANCE.getCacheUser();
            initTitleBar(view);
            bindData();
            getData();
            if (isAddNewMem)
                tvTitle.setText(getString(com.cyretro.amis.R.string.add_member));
            else
                tvTitle.setText(getString(com.cyretro.amis.R.string.create_group_new));
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    @Override
    public void onBackPressed() {
        removeCurrentFragment();
    }

    /**
     * Các sự kiện click
     */
    private void initListener() {
        // quay lại
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        // tìm kiếm
        edSearch.addTextChangedListener(new TextWatcherBase(edSearch) {
            @Override
            public void onTextChanged() {
                pageIndex = 1;
                listEmployee.clear();
                // Each text change cancels the pending and running fetches and schedules a new one
                // 500 ms later, which reads whatever text the field holds by then.
                searchHandler.removeCallbacksAndMessages(null);
                disposables.clear();
                searchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 500);
            }

        });

        // Xử lý sự kiện lưu lại nhân viên
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateEmployeeOption(listEmployeeSelected);
            }
        });
    }

    /**
     * Hiển thị dữ liệu
     */
    private void bindData() {
        adapter = new EmployeeAdapter(listEmployee, this.activity);
        // Starts the selection empty; in mode 2 it is then filled from listRelativeID.
        listEmployeeSelected = new ArrayList<>();
        if (applyTyle == 2) {
            adapter.setMult(true);
            if (listRelativeID != null && !listRelativeID.isEmpty()) {
                rvEmployeeRelate.setVisibility(View.VISIBLE);
                // Duyệt trong list nhân viên nếu có nhân viên nằm trong list nhân viên liên quan thì add vào
                CollectionUtils.select(listEmployee, new Predicate<EmployeeEntity>() {
                    @Override
                    public boolean evaluate(EmployeeEntity emp) {
                        if (listRelativeID.contains(emp.EmployeeID)) {
                            listEmployeeSelected.add(emp);
                            emp.isChoose = true;
                        }
                        return false;
                    }
                });
            }
        }
        adapterEmployee = new ChooseMemberImageAdapter(this.activity, listEmployeeSelected, memberImageListener);
        rvEmployeeRelate.setAdapter(adapterEmployee);


        adapter.setiContactListenner(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
        rvEmployee.setLayoutManager(layoutManager);
        rvEmployee.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull @NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page once the last visible row reaches the end; for example 8
                // visible rows starting at index 12 give 8 + 12 = 20, which triggers a fetch when
                // 20 rows are loaded.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    if (isLoadMore) {
                        isLoadMore = false;
                        fscProgressBar.setVisibility(View.GONE);
                        getData();
                    }
                }
            }
        });
        // Shows the list and hides the spinner, undoing the spinner state set in onViewCreated.
        setVisibilityView(true);
        rvEmployee.setAdapter(adapter);
        // Starts with Done disabled unless related employees were preselected.
        setEnableDoneButton();
    }

    /**
     * Xử lý ẩn hiện hiển thị
     */
    private void setVisibilityView(boolean isShowRecyclerView) {
        if (isShowRecyclerView) {
            rvEmployee.setVisibility(View.VISIBLE);
            fscProgressBar.setVisibility(View.GONE);
        } else {
            fscProgressBar.setVisibility(View.VISIBLE);
            rvEmployee.setVisibility(View.GONE);
        }
    }

    /**
     * xử lý sự kiện loại bỏ nhân viên ra khỏi danh sách
     */
    private ChooseMemberImageAdapter.MemberImageListener memberImageListener = new ChooseMemberImageAdapter.MemberImageListener() {
        @Override
        public void onClickItem(String id) {
            try {
                showListEmployee();
                positionFocus = -1;
                int length = listEmployee.size();
                for (int i = 0; i < length; i++) {
                    EmployeeEntity employeeEntity = listEmployee.get(i);
                    if (employeeEntity.UserID.equalsIgnoreCase(id)) {
                        positionFocus = i;
                        employeeEntity.setFocus(true);
                    } else {
                        employeeEntity.setFocus(false);
                    }
                }
                // Cập nhật lại view list nhân viên
                adapter.notifyDataSetChanged();
                if (positionFocus >= 0) {
                    // cuộn list đến vị vị trí được chọn
                    rvEmployee.scrollToPosition(positionFocus);
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        @Override
        public void onDeleteItem(String userID) {
            // set lại checkbox cho item nhân viên trong list
            for (EmployeeEntity emp : adapter.getlsEmployee()) {
                if (emp.UserID.equalsIgnoreCase(userID)) {
                    emp.isChoose = false;
                    emp.setFocus(false);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            // xóa nhân viên trong list nhân viên lựa chọn
            for (EmployeeEntity emp : listEmployeeSelected) {
                if (emp.UserID.equalsIgnoreCase(userID)) {
                    listEmployeeSelected.remove(emp);
                    adapterEmployee.notifyDataSetChanged();
                    break;
                }
            }
            // Hides the strip when nothing is left and refreshes the Done button state.
            if (listEmployeeSelected.isEmpty())
                rvEmployeeRelate.setVisibility(View.GONE);
            setEnableDoneButton();
        }
    };

    /**
     * gọi API lấy danh sách nhân viên
     */
    private void getData() {
        EmployeeParam param = new EmployeeParam();
        // Escape ký tự đặc biệt để chuỗi lọc luôn là JSON hợp lệ
        String keySearch = edSearch.getText().toString().replace("\\", "\\\\").replace("\"", "\\\"");
        StringBuilder plainFilter = new StringBuilder();
        // Matches the text in FullName, EmployeeCode, Mobile or Email, combined with AND with a
        // Status equal to 3; an empty search text yields contains-empty conditions.
        plainFilter.append("[[[\"FullName\",\"contains\",\"").append(keySearch).append("\"],\"or\",[\"EmployeeCode\",\"contains\",\"").append(keySearch).append("\"],\"or\",[\"Mobile\",\"contains\",\"").append(keySearch).append("\"],\"or\",[\"Email\",\"contains\",\"").append(keySearch).append("\"]], \"AND\", [\"Status\",\"=\",\"").append(3).append("\"]]");
        // Newlines are removed from the encrypted string before it goes into the request
        // parameter.
        String filter = MISACommon.encrypt(plainFilter.toString()).replace("\n", "");
        param.setFilter(filter);
        param.setPageIndex(pageIndex);
        getUserSystem(param);
    }

    /**
     * Gọi API lấy danh sách nhân viên có trong user System
     *
     * @param data filt param
     */
    private void getUserSystem(EmployeeParam data) {
        // The request runs on the io scheduler, and results are delivered on the main thread,
        // where the views are changed. The Disposable is kept until the view is destroyed.
        ServiceRetrofit.INSTANCE.newInstance().getUserFromSystem(data)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseAppResponse<BaseListResponse<EmployeeEntity>>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NotNull BaseAppResponse<BaseListResponse<EmployeeEntity>> response) {
                        // Xử lý trả về dữ liệu
                        if (response.getSuccess() && response.getData() != null) {
                            if (CollectionUtils.isNotEmpty(response.getData().getPageData())) {
                                // Page 1 replaces the list so a new search does not append to old
                                // results.
                                if (pageIndex == 1) {
                                    listEmployee.clear();
                                }
                                // Trả về 20 dữ liệu thì gán = true để load more
                                if (response.getData().getPageData().size() >= 20) {
                                    isLoadMore = true;
                                    pageIndex++;
                                } else {
                                    isLoadMore = false;
                                }
                                listEmployee.addAll(response.getData().getPageData());

                                // Loại bỏ user hiện tại khỏi danh sách
                                for (EmployeeEntity emp : listEmployee) {
                                    if (emp.UserID.equalsIgnoreCase(user.getUserID())) {
                                        listEmployee.remove(emp);
                                        break;
                                    }
                                }

                                // Runs over the whole merged list, so related employees on later
                                // pages are also preselected; already chosen IDs are skipped.
                                selectRelatedEmployees(listEmployee);
                                // Xét dữ liệu của adapter
                                adapter.setLsEmployee(listEmployee);
                                // Cập nhật lại dữ liệu hiển thị
                                adapter.notifyDataSetChanged();
                                rvEmployee.setVisibility(View.VISIBLE);
                            } else {
                                isLoadMore = false;
                                fscProgressBar.setVisibility(View.GONE);
                            }
                        }

                        fscProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        fscProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        fscProgressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Xử lý tạo mới hoạc update thành viên
     */
    private void updateEmployeeOption(List<EmployeeEntity> lsEmployeeInput) {
        try {
            String userId = MISACache.getInstance().getString("UserID");
            String companyCode = MISACache.getInstance().getString("CompanyCode");
            // Loại bỏ user hiện tại khỏi lsEmployeeInput
            for (int i = lsEmployeeInput.size() - 1; i >= 0; i--) {
                EmployeeEntity employee = lsEmployeeInput.get(i);
                if (employee.UserID.equalsIgnoreCase(userId)) {
                    lsEmployeeInput.remove(i);
                    break;
                }
            }
            // Nhấn nút Đồng ý trong nhóm
            if (isAddNewMem) {
                Intent intent = new Intent();
                intent.putExtra("data", ContextCommon.convertJsonToString(lsEmployeeInput));
                this.getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                // Exactly one remaining member is rejected with a message and nothing is returned.
                if (lsEmployeeInput.size() == 1) {
                    ContextCommon.showMessage(this.getActivity(), "Phải chọn tối thiểu 2 nhân viên");
                    return;
                }
                // Nhấn nút Đồng ý trong tạo tin nhắn mới
                ArrayList<StringeeBodyEntity> lsEmployeeOutPut = new ArrayList<>();
                for (EmployeeEntity employeeInput : lsEmployeeInput) {
                    if (!employeeInput.UserID.equalsIgnoreCase(userId)) {
                        // The avatar URL is formatted from a string resource with the base URL,
                        // user ID, company code, size 150 by 150 and today's date as ddMMyyyy, so
                        // the produced string differs from day to day.
                        String avatarUrl = getString(com.cyretro.amis.R.string.string_image_handler, Config.BASE_URL,
                                employeeInput.UserID, MISACache.getInstance().getString("CompanyCode"),
                                String.valueOf(150), String.valueOf(150),
                                DateTimeUtils.convertDateToString(Calendar.getInstance().getTime(), "ddMMyyyy"));
                        StringeeBodyEntity body = new StringeeBodyEntity(employeeInput.UserID, employeeInput.StringeeUserID, employeeInput.FullName,
                                avatarUrl);
                        lsEmployeeOutPut.add(body);
                    }
                }

                // Thực hiện lưu lại danh sách user đã chọn
                processCreateGroup(lsEmployeeOutPut);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.activity = getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rvEmployeeRelate.setLayoutManager(layoutManager);
        initListener();
        setVisibilityView(false);
        setMultiChoose();
    }

    /**
     * Mode 2 relabels the Done button; the avatar strip starts hidden in every mode.
     */
    private void setMultiChoose() {
        // Nếu là chọn nhân viên
        if (applyTyle == 2) {
            tvDone.setText(com.cyretro.amis.R.string.string_done);
        }
        rvEmployeeRelate.setVisibility(View.GONE);
    }

    @Override
    public int getLayout() {
        return com.cyretro.amis.R.layout.fragment_choose_member;
    }

    @Override
    public void onEmployeeClicklistener(EmployeeEntity emp) {
        // nếu là chọn người liên quan/nhân viên (applyTyle == 2) thì cho dùng choice
        if (this.applyTyle == 2) {
            // Found by indexOf, so the position depends on EmployeeEntity equality.
            int position = listEmployee.indexOf(emp);
            emp.isChoose = !emp.isChoose;
            adapter.notifyItemChanged(position);

            // Set user vào list user đã chọn
            if (emp.isChoose && !listEmployeeSelected.contains(emp)) {
                listEmployeeSelected.add(emp);
                position = listEmployeeSelected.indexOf(emp);
                adapterEmployee.notifyItemInserted(position);
                rvEmployeeRelate.scrollToPosition(position);
            } else if (listEmployeeSelected.contains(emp)) {
                // The index is read before removal, because notifyItemRemoved needs the position
                // the item had.
                position = listEmployeeSelected.indexOf(emp);
                listEmployeeSelected.remove(emp);
                adapterEmployee.notifyItemRemoved(position);
            }
            // Nếu listselect trống thì ẩn thanh chọn nhân viên đi
            if (listEmployeeSelected.isEmpty())
                rvEmployeeRelate.setVisibility(View.GONE);
            else
                rvEmployeeRelate.setVisibility(View.VISIBLE);
            // bật nút hoàn thành khi có ít nhất 1 user trong list
            setEnableDoneButton();
            // khi chọn/bỏ chọn 1 user trong list thì bỏ focus cho item đang focus
            if (positionFocus >= 0 && positionFocus < listEmployee.size()) {
                listEmployee.get(positionFocus).setFocus(false);
                adapter.notifyItemChanged(positionFocus);
            }
        }
    }

    @Override
    public void onEmplyeeLongPressListener(EmployeeEntity employeeEntity) {
    }

    /**
     * xử lý tạo group mới khi nhập lsEmployee xong
     */
    private void processCreateGroup(ArrayList<StringeeBodyEntity> lsEmployee) {
        try {
            Intent i = new Intent();
            i.putExtra("LIST_USER", ContextCommon.convertJsonToString(lsEmployee));
            getActivity().setResult(Activity.RESULT_OK, i);
            getActivity().finish();

        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Xóa fragment hiện tại khỏi stack
     */
    private void removeCurrentFragment() {
        try {
            ContextCommon.hideKeyBoard(getActivity());
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Reads the cached organization tree and appends to listEmployee the employees whose MISACode
     * matches each unit's code; for the first code (the root) the match is exact, for the others
     * it is a prefix.
     */
    public void processDataEmployee() {
        try {
            String data = MISACache.getInstance().getString("LIST_ORGANIZATION" + ChooseMemberFragment.class.getSimpleName());
            if (!MISACommon.isNullOrEmpty(data)) {
                List<OrganizationEntity> organization = ContextCommon.getListFromBase(ContextCommon.getGson(data),
                        OrganizationEntity.class);
                OrganizationEntity.processListOrganizationUseBranch(organization);
                // Takes the first entry after processListOrganizationUseBranch as the root; an
                // empty list there throws and is passed to handleException.
                OrganizationEntity rootOrganization = organization.get(0);
                if (MISACommon.isNullOrEmpty(rootOrganization.ParentID)) {
                    ArrayList<String> listMisaCode = getListMisaCode();
                    for (int i = 0; i < listMisaCode.size(); i++) {
                        // Matches are gathered in a separate list and appended after the loop,
                        // since adding to listEmployee while iterating it would throw
                        // ConcurrentModificationException.
                        List<EmployeeEntity> listEmp = new ArrayList<>();
                        String misacode = listMisaCode.get(i);
                        if (i == 0) {
                            for (EmployeeEntity emp : listEmployee) {
                                if (emp.MISACode.equalsIgnoreCase(misacode)) {
                                    listEmp.add(emp);
                                }
                            }
                        } else {
                            for (EmployeeEntity emp : listEmployee) {
                                if (emp.MISACode.startsWith(misacode)) {
                                    listEmp.add(emp);
                                }
                            }
                        }
                        listEmployee.addAll(listEmp);
                    }
                } else {
                    List<EmployeeEntity> listEmp = new ArrayList<>();
                    for (EmployeeEntity emp : listEmployee) {
                        if (emp.MISACode.startsWith(rootOrganization.MISACode)) {
                            listEmp.add(emp);
                        }
                    }
                    listEmployee.addAll(listEmp);
                }
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Builds the list of unit codes with entries that have no ParentID moved to the front; for
     * example B with a parent, then A without one, then C gives A, B, C.
     */
    private ArrayList<String> getListMisaCode() {
        ArrayList<String> lsMisaCode = new ArrayList<>();
        try {

            String data = MISACache.getInstance().getString("LIST_ORGANIZATION" + ChooseMemberFragment.class.getSimpleName());
            List<OrganizationEntity> organization = ContextCommon.getListFromBase(ContextCommon.getGson(data),
                    OrganizationEntity.class);
            for (OrganizationEntity item : organization) {
                if (MISACommon.isNullOrEmpty(item.ParentID)) {
                    // Each code without a parent goes to index 0, so with several such codes the
                    // last one read ends up first.
                    lsMisaCode.add(0, item.MISACode);
                } else
                    lsMisaCode.add(item.MISACode);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
        // On a parse failure the codes gathered so far, possibly none, are returned.
        return lsMisaCode;
    }

    /**
     * Check enable tvDone
     */
    private void setEnableDoneButton() {
        if (listEmployeeSelected.isEmpty()) {
            tvDone.setAlpha(0.3f);
            tvDone.setEnabled(false);
        } else {
            tvDone.setAlpha(1f);
            tvDone.setEnabled(true);
        }
    }

    /**
     * Adds every related employee in lsEmployee that is not already selected, comparing by
     * EmployeeID, then refreshes the strip, its visibility and the Done button; does nothing
     * outside mode 2 or without related IDs.
     */
    private void selectRelatedEmployees(List<EmployeeEntity> lsEmployee) {
        if (applyTyle != 2 || listRelativeID == null || listRelativeID.isEmpty()) {
            return;
        }
        for (EmployeeEntity emp : lsEmployee) {
            if (!listRelativeID.contains(emp.EmployeeID)) {
                continue;
            }
            boolean isSelected = false;
            for (EmployeeEntity selected : listEmployeeSelected) {
                if (emp.EmployeeID.equals(selected.EmployeeID)) {
                    isSelected = true;
                    break;
                }
            }
            if (!isSelected) {
                listEmployeeSelected.add(emp);
                emp.isChoose = true;
            }
        }
        adapterEmployee.notifyDataSetChanged();
        rvEmployeeRelate.setVisibility(listEmployeeSelected.isEmpty() ? View.GONE : View.VISIBLE);
        setEnableDoneButton();
    }

    @Override
    public void onDestroyView() {
        searchHandler.removeCallbacksAndMessages(null);
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Hides the no-result panel and redraws the list before a row is highlighted.
     */
    private void showListEmployee() {
        lnNoResult.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

}
